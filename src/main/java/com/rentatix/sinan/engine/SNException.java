package com.rentatix.sinan.engine;

/**
 * A template load failure with the engine's error code (see ErrorInfo) and its message.
 */
public class SNException extends Exception {
    private final int code;
    private final String msg;

    public SNException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
