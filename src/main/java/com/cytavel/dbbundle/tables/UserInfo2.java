/*
 * Holds a user id and an integer account status for the uinfo table. TABLE_NAME matches the table
 * name UserInfoAdapter uses, and accountstatus starts at 0.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserInfo2 extends BaseModel {
    public static final String TABLE_NAME = "uinfo";

    private String userid;
    private int accountstatus;

    public UserInfo2() {

    }

    public String getUserId() {
        return userid;
    }

    public void setAccountStatus(int status) {
        this.accountstatus = status;
    }

    public void setUserId(String id) {
        this.userid = id;
    }

    public int getAccountStatus() {
        return accountstatus;
    }
}
