package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/**
 * Base of account entities that the identity check reads: a reply that asks for identity
 * verification (code 6005) carries the verification page's url and its token.
 */
public class UserEntityVerify implements Serializable {

    private String authUrl;
    private String authToken;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
