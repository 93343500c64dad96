package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A free-form JSON object of the app's data (an order's businessParams, a click's parameters):
 * its keys and values as a map, stored or passed on as JSON.
 */
public class Model extends HashMap<String, Object> {
}
