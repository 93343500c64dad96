/*
 * Error code and message handed to callbacks. The negative constants classify failures, and an
 * instance can be built from raw values, from an SNException, or from any Exception.
 */
package com.rentatix.sinan.engine;

public class ErrorInfo {
    public static final int CODE_FAILURE = -1;
    public static final int CODE_CANCELLED = -2;
    public static final int CODE_PARAM_ERROR = -3;
    public static final int CODE_SYSTEM_ERROR = -4;
    public static final int CODE_EXCEPTION = -100;
    public static final int CODE_UNKNOWN = -101;
    private int code;
    private String message;

    public ErrorInfo(int code, String mesage) {
        this.code = code;
        this.message = mesage;
    }

    /**
     * Takes code and message from the SNException as they are; the code is not mapped onto the
     * constants here.
     */
    public ErrorInfo(SNException loadError) {
        this.code = loadError.getCode();
        this.message = loadError.getMsg();
    }

    /**
     * Every plain exception becomes CODE_EXCEPTION (-100); the message is null when the exception
     * has none.
     */
    public static ErrorInfo fromException(Exception e) {
        return new ErrorInfo(CODE_EXCEPTION, e.getMessage());
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only for code -2; any other code, including -1, counts as not cancelled.
     */
    public boolean isCancelled() {
        return this.code == CODE_CANCELLED;
    }

    @Override
    public String toString() {
        return "code is "+this.code +" , msg is " + this.message;
    }
}
