/*
 * Holds one row of the login_info table as five nullable strings, which LoginInfoAdapter copies to
 * and from the database, using userId alone as the row's primary key.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LoginInfo2 extends BaseModel {
    public static final String TABLE_NAME = "login_info";

    private String userId;

    private String token;

    private String key;

    private String ticket;

    private String userNewId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Nulls only the token and leaves the other fields as they are, so the next write through the
     * adapter stores NULL in token for the same userId row.
     */
    public void clearToken() {
        this.token = null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }
}
