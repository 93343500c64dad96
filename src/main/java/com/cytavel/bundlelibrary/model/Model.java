package com.cytavel.bundlelibrary.model;

import java.io.Serializable;

/**
 * Base of the app's data models that are stored or passed on as JSON.
 */
public class Model implements Serializable {
}
