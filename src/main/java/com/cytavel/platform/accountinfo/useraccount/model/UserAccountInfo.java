package com.cytavel.platform.accountinfo.useraccount.model;

/** The user's account state as the account service returns it. */
public class UserAccountInfo {
    private int privilegeToastType;
    private int accountStatus;
    /** The free-deposit type the user rides under (FundsInfo's TYPE_FREEDEPOSIT_*). */
    private int inFreeDeptType;
    /** Days of free deposit left. */
    private int surplusFreeDepDay;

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

    public int getInFreeDeptType() {
        return inFreeDeptType;
    }

    public void setInFreeDeptType(int inFreeDeptType) {
        this.inFreeDeptType = inFreeDeptType;
    }

    public int getSurplusFreeDepDay() {
        return surplusFreeDepDay;
    }

    public void setSurplusFreeDepDay(int surplusFreeDepDay) {
        this.surplusFreeDepDay = surplusFreeDepDay;
    }

    /** A free-deposit kind is in force only while free days remain (FundsInfo's same rules). */
    public boolean isZMXYAvailable() {
        return inFreeDeptType == 4 && surplusFreeDepDay > 0;
    }

    public boolean isNewStudentFreeDeposit() {
        return inFreeDeptType == 7 && surplusFreeDepDay > 0;
    }

    public boolean isWithoutPayFreeDeposit() {
        return inFreeDeptType == 8 && surplusFreeDepDay > 0;
    }

    /** Account statuses -3 and -4 are frozen. */
    public boolean isAccountFreeze() {
        return accountStatus == -3 || accountStatus == -4;
    }
}
