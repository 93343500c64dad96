package com.cytavel.bundlelibrary.web.hybrid.model;

/** A share result sent to the page: the page-side event name and the result. */
public class ShareCallBackModel {

    private String callbackName;
    private CallBackShareInfo data;

    public ShareCallBackModel(String callbackName, CallBackShareInfo data) {
        this.callbackName = callbackName;
        this.data = data;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public CallBackShareInfo getData() {
        return data;
    }
}
