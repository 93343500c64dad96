/*
 * Concrete pay operator. requestPreOrder wraps the model as a map with code 0 and the model as
 * data, serialises it to JSON and hands it to payCore.sendPreOrderResult. startPay passes its data
 * straight to doPay and prints any FormatException instead of rethrowing it.
 */
package com.cytavel.paybundle;

import android.content.Context;

import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.paybundle.model.entity.PreOrderModel;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

public class CytavelPayCore extends BaseCytavelPay {
    public CytavelPayCore(Context context) {
        super(context);
    }

    @Override
    public void requestPreOrder(int payType, PreOrderModel model, PayStatusCallback executeListener) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", 0);
        hashMap.put("data", model);
        String data  = JsonUtils2.toJson(hashMap);
        payCore.sendPreOrderResult(payType, data, new IPayCallback() {
            @Override
            public void onPayResult(Context context, int code) {
                // In this path the core is destroyed on the final result before the listener is
                // told the code.
                if (payCore != null) {
                    payCore.destroy();
                }
                if (executeListener != null) {
                    executeListener.onPayResult(code, null);
                }
            }

            // Intermediate successes are ignored here; only the final result and pre-order
            // failures reach the listener.
            @Override
            public void onPreSuccess(String action, String data) {

            }

            @Override
            public void onPreFailure(int code, String msg) {
                if (executeListener != null) {
                    executeListener.onPayResult(code, msg);
                }
            }
        });
    }

    @Override
    public void startPay(PayProData data, IPayPreOrder callback) {
        try {
            payCore.doPay(data, callback);
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }
}
