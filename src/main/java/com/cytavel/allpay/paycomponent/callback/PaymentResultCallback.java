/*
 * Reports a payment's outcome: success with a data string, or failure with status.
 */
package com.cytavel.allpay.paycomponent.callback;

public interface PaymentResultCallback {
    void onSuccess(String data);

    void onFail(int status, String message);
}
