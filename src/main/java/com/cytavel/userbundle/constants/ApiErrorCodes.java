package com.cytavel.userbundle.constants;

/** Codes the user module's APIs return. */
public final class ApiErrorCodes {
    /** privilegeToastType: the first privilege notice. */
    public static final int PRIVILEGE_TOAST_FIRST = 1;
    /** privilegeToastType: the second privilege notice. */
    public static final int PRIVILEGE_TOAST_SECOND = 2;

    private ApiErrorCodes() {
    }
}
