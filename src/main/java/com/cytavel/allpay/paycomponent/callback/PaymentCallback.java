/*
 * Reports a payment's outcome: plain success, or failure with status and message.
 */
package com.cytavel.allpay.paycomponent.callback;

public interface PaymentCallback {
    void onSuccess();

    void onFail(int status, String message);
}
