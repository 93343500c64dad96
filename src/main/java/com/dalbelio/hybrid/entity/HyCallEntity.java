package com.dalbelio.hybrid.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * One call from a web page, as the page posts it to callNative: the service and its method, the
 * arguments, and the id its answer is sent back with.
 */
public class HyCallEntity {

    private String service;
    private String action;
    /** Kept as the page's JSON, so its numbers stay as written (an Object would make each a double). */
    private JsonElement data;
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

    /** The page's JSON text, or the string it sent. */
    public Object getData() {
        return data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public void setData(Object data) {
        this.data = new Gson().toJsonTree(data);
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
