package com.dalbelio.hybrid.entity;

/** The answer to a page's call, handed to the page's callback function as JSON. */
public class HyCallBack {

    private int code;
    private Object data;
    private String msg;
    private String callbackId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
