package com.cytavel.userbundle.config;

/**
 * Codes the user module's deposit calls answer. Their values are not known; the value here is
 * assumed.
 */
public final class UserErrorCode {
    /** Zhima free deposit (user.account.appAplyZmxyFree): the user did not pass. */
    public static final int ZMXY_FREE_FAILED = 2001;

    private UserErrorCode() {
    }
}
