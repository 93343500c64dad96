package com.cytavel.userbundle.business.login.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What the server gives to start a face check: the face SDK's auth data and the face order id
 * that the confirm call sends back once the check passed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginFaceAuthInfo {
    private String authInfo;
    private String faceOrderId;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getFaceOrderId() {
        return faceOrderId;
    }

    public void setFaceOrderId(String faceOrderId) {
        this.faceOrderId = faceOrderId;
    }
}
