package com.cytavel.dbbundle.account;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Who is signed in, read from the stored login record; every field is null when nobody is.
 */
public class AccountUserInfo {

    private String guid;
    private String mobile;
    private String userNewId;
    @SerializedName("currentUid")
    private String uid;

    static AccountUserInfo from(String json) {
        AccountUserInfo info = json == null ? null : new Gson().fromJson(json, AccountUserInfo.class);
        return info == null ? new AccountUserInfo() : info;
    }

    public String getGuid() {
        return guid;
    }

    /** The user's id, which is the account guid. */
    public String getUserId() {
        return guid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public String getUid() {
        return uid;
    }
}
