package com.dalbelio.hybrid.entity;

/**
 * One call from a web page, as the page posts it to callNative: the service and its method, the
 * arguments, and the id its answer is sent back with.
 */
public class HyCallEntity {

    private String service;
    private String action;
    private Object data;
    private String callbackId;
    private String callbackName;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }
}
