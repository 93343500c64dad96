/*
 * A mutable status code and message describing the outcome of obtaining an OAID.
 */
package com.cytavel.oaid.result;

public class OaidResult {

    public static final int CODE_DEFAULT = -9182731;

    public static final int CODE_SUCCESS = 0;


    public static final int CODE_SUCCESS_ALT = 1;

    public static final int CODE_DEVICE_NOT_SUPPORTED = 1008610;


    public static final int CODE_INIT_FAILED = 1008611;


    public static final int CODE_LOAD_FAILED = 1008612;


    public static final int CODE_NO_SERVICE = 1008613;

    public static final int CODE_CERT_INVALID = 1008614;


    public static final int CODE_UNKNOWN_ERROR = 1008615;


    private int code;

    private String message;

    public OaidResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only CODE_SUCCESS and CODE_CERT_INVALID return true, while CODE_SUCCESS_ALT, CODE_DEFAULT
     * and every other code return false.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS || code == CODE_CERT_INVALID;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
