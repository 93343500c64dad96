package com.cytavel.userbundle.config;

/**
 * Codes the user module's deposit calls answer. The first commit has no file with their values;
 * the value here is this build's own.
 */
public final class UserErrorCode {
    /** Zhima free deposit (user.account.appAplyZmxyFree): the user did not pass. */
    public static final int ZMXY_FREE_FAILED = 2001;

    private UserErrorCode() {
    }
}
