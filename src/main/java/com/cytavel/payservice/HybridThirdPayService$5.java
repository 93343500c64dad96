/*
 * Callback that relays a signing operation's result to the web page for the callback id it was
 * built with. A failure goes through the service's sendFailure, and success sends callbackOk with
 * an empty payload.
 */
package com.cytavel.payservice;

import com.cytavel.allpay.sign.SignCallback;

class HybridThirdPayService$5 implements SignCallback {
    final HybridThirdPayService service;
    final String callbackId;

    HybridThirdPayService$5(HybridThirdPayService service, String callbackId) {
        this.service = service;
        this.callbackId = callbackId;
    }

    @Override
    public void onFail(int i, String s) {
        this.service.sendFailure(i, s, this.callbackId);
    }

    @Override
    public void onSuccess() {
        this.service.getJsCallbackHandler().callbackOk("", this.callbackId);
    }

}
