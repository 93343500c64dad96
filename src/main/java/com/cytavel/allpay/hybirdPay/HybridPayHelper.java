package com.cytavel.allpay.hybirdPay;

import android.app.Activity;

import com.cytavel.allpay.AllPayLauncher;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.utils.JsonUtils2;

/**
 * Starts the standard cashier for a web page: the page's pay params are the cashier's core
 * pay data as JSON; the result goes to the pay callback.
 */
public class HybridPayHelper {

    /** The page's pay params could not be read as pay data. */
    public static final int ERROR_PARAMS = -1;

    private final Activity activity;
    private String payParams;
    private PaymentCallback payCallback;

    public HybridPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public void setPayCallback(PaymentCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void startPay() {
        AllPayCoreModel model = JsonUtils2.fromJson(payParams, AllPayCoreModel.class);
        if (model == null || activity == null) {
            if (payCallback != null) {
                payCallback.onFail(ERROR_PARAMS, "invalid pay params");
            }
            return;
        }
        AllPayLauncher.startAllPay(activity, model, payCallback);
    }
}
