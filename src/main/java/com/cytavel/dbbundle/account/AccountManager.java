package com.cytavel.dbbundle.account;

import com.cytavel.dbbundle.tables.LoginInfo2;

/**
 * Holds the signed-in account (the login_info record). With no sign-in the record is empty, so
 * its token is null and callers treat the user as logged out.
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private volatile LoginInfo2 accountInfo = new LoginInfo2();

    private final AccountDao accountDao = new AccountDao(this);

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public LoginInfo2 getAccountInfo() {
        return accountInfo;
    }

    void setAccountInfo(LoginInfo2 accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public AccountUserInfo getUserInfo() {
        return AccountUserInfo.from(getAccountDao().getAccountJson());
    }
}
