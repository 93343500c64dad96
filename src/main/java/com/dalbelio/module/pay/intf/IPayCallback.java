package com.dalbelio.module.pay.intf;

import android.content.Context;

/**
 * Pay progress: the pre-order's success or failure, then the pay result code (0 is paid).
 */
public interface IPayCallback {
    void onPayResult(Context context, int code);

    void onPreSuccess(String action, String data);

    void onPreFailure(int code, String msg);
}
