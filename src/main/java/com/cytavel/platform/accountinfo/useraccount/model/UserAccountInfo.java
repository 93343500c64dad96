package com.cytavel.platform.accountinfo.useraccount.model;

/** The user's account state as the account service returns it. */
public class UserAccountInfo {
    private int privilegeToastType;
    private int accountStatus;

    public int getPrivilegeToastType() {
        return privilegeToastType;
    }

    public void setPrivilegeToastType(int privilegeToastType) {
        this.privilegeToastType = privilegeToastType;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
