package com.cytavel.userbundle.constants;

/** Codes the user module's APIs return. */
public final class ApiErrorCodes {
    /** privilegeToastType: the first privilege notice. */
    public static final int PRIVILEGE_TOAST_FIRST = 1;
    /** privilegeToastType: the second privilege notice. */
    public static final int PRIVILEGE_TOAST_SECOND = 2;

    /** The user has an unpaid ride: withdrawing and refunding wait until it is paid. */
    public static final int CODE_UNPAID = 110;
    /** The answer's message is to be shown in a dialog. */
    public static final int CODE_SHOW_MESSAGE = 111;
    /** Balance withdrawal: nothing more to withdraw, the page closes. */
    public static final int CODE_WITHDRAW_FINISH = 5004;
    /** Balance withdrawal: a notice from the server, shown in a dialog. */
    public static final int CODE_WITHDRAW_NOTICE = 5005;

    private ApiErrorCodes() {
    }
}
