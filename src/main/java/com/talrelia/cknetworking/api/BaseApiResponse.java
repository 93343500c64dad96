package com.talrelia.cknetworking.api;

/**
 * A gateway answer: its code (0 is success) and message.
 */
public class BaseApiResponse {

    private int code;
    private String msg;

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

    public boolean isSuccess() {
        return code == 0;
    }
}
