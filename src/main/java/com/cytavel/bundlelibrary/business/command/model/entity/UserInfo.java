package com.cytavel.bundlelibrary.business.command.model.entity;

/**
 * The signed-in user's stored info (the json the login keeps in the account store), as the
 * must-login commands read it: its token goes with every request.
 */
public class UserInfo {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
