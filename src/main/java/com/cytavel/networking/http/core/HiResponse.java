package com.cytavel.networking.http.core;

/**
 * Gateway reply envelope: code 0 is success, code 103 means not logged in or the token expired;
 * any other code is an API failure whose text is in msg. exception marks a reply built locally
 * from a transport or parse failure.
 */
public class HiResponse<T> {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_TOKEN_ERROR = 103;

    private int code;

    private String msg;

    private T data;

    private boolean exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean getException() {
        return exception;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isTokenError() {
        return code == CODE_TOKEN_ERROR;
    }

    public boolean isApiFailed() {
        return !isSuccess();
    }
}
