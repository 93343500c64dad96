package com.dalbelio.hybrid;

/** A page's call as a service method gets it: the arguments as JSON, and the id to answer with. */
public class JsCallProto {

    private final String service;
    private final String action;
    private final String model;
    private final String callbackId;

    public JsCallProto(String service, String action, String model, String callbackId) {
        this.service = service;
        this.action = action;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() {
        return service;
    }

    public String getAction() {
        return action;
    }

    /** The call's arguments as a JSON object string ("{}" when the page sent none). */
    public String getModel() {
        return model;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
