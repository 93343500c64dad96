package com.cytavel.dbbundle.account;

import com.cytavel.dbbundle.tables.LoginInfo2;

/**
 * The signed-in account's cached values beside its login record: the phone number and the user
 * info json. clearLoginState drops the login record, clearLoginCache the cached values.
 */
public final class AccountDao {

    private final AccountManager manager;
    private volatile String mobile;
    private volatile String userInfo;

    AccountDao(AccountManager manager) {
        this.manager = manager;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /** The user info json last stored, null when none. */
    public String getAccountJson() {
        return userInfo;
    }

    /** Keeps the login record of an account that has just signed in. */
    public void setLoginState(LoginInfo2 loginState) {
        manager.setAccountInfo(loginState);
    }

    public void clearLoginState() {
        manager.setAccountInfo(new LoginInfo2());
    }

    public void clearLoginCache() {
        mobile = null;
        userInfo = null;
    }
}
