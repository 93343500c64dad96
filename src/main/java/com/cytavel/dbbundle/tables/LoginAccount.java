/*
 * A DBFlow model holding an account name and a date, stored in the login_account table.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 这个是, 曾经登录过的账号
 */

public class LoginAccount extends BaseModel {
    /**
     * This is the unquoted name; LoginAccountAdapter adds the backticks in getTableName.
     */
    public static final String TABLE_NAME = "login_account";

    private String account;

    private Date date;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
