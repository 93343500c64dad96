// Stand-in for MobTech's one-click login SDK (com.mob.secverify), which no registry serves: a failed
// request, with the SDK's code and message.
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {

    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + getMessage();
    }
}
