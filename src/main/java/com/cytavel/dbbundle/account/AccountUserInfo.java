package com.cytavel.dbbundle.account;

import com.google.gson.Gson;

/**
 * Who is signed in, read from the stored login record; every field is null when nobody is.
 */
public class AccountUserInfo {

    private String guid;
    private String mobile;

    static AccountUserInfo from(String json) {
        AccountUserInfo info = json == null ? null : new Gson().fromJson(json, AccountUserInfo.class);
        return info == null ? new AccountUserInfo() : info;
    }

    public String getGuid() {
        return guid;
    }

    public String getMobile() {
        return mobile;
    }
}
