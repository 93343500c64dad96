package com.cytavel.userbundle.business.menu.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The logged-in user's profile as the "mine" page loads it; kept with the login in the account
 * list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MineInfo implements Serializable {
}
