package com.talrelia.cknetworking.api;

/**
 * The gateway's reply envelope: code 0 is success, any other code a failure described by msg.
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
