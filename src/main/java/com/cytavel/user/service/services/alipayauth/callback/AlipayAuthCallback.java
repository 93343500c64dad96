package com.cytavel.user.service.services.alipayauth.callback;

/** The end of an Alipay authorisation bound to the user. */
public interface AlipayAuthCallback {

    void onAuthSuccess();

    void onAuthFailed(int code, String message);
}
