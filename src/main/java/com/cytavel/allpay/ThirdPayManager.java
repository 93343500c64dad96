/*
 * Exposes two static entry points for outside callers: one starts a native payment through a
 * channel handler, the other asks the server for a payment URL. pay turns the integer type into a
 * PayTypeEnum, gets a handler for its channel code from PayHandlerFactory, and stores the order
 * data in a Bundle under "preOrderInfo". It then attaches a callback adapter and starts the
 * handler. getPayUrl sends a request and turns each API outcome into a PaymentResultCallback call.
 * Both log a tracking event, and the class keeps no state between calls.
 */
package com.cytavel.allpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.PayHandlerFactory;
import com.cytavel.allpay.agentpay.base.BaseAgentPay;
import com.cytavel.allpay.agentpay.listener.AgentPayCallback;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.callback.PaymentResultCallback;
import com.cytavel.allpay.paycomponent.model.api.ThirdPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum;
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaymentInfoResponse;
import com.cytavel.allpay.base.ubt.PayBaseUbt;
import com.cytavel.allpay.service.ApiServiceFactory;
import com.cytavel.allpay.service.ThirdPaymentApi;
import com.cytavel.networking.http.core.callback.ApiResultObserver;

/**
 * 单独提供第三方调用
 */
public class ThirdPayManager {

    /**
     * 开始支付
     *
     * @param activity  要执行支付动作的activity
     * @param types     支付方式
     * @param callback  支付结果
     */
    public static void pay(Activity activity, int types, String orderInfo, final PaymentCallback callback){
        // 1 为微信支付，205 为微信小程序，其余为支付宝
        PayTypeEnum payType = PayTypeEnum.ALI_PAY;
        // Any value other than 1 or 205, such as 0, 3 or a negative number, stays ALI_PAY.
        if (types == 1){
            payType = PayTypeEnum.WECHAT_PAY;
        }else if (types == 205){
            payType = PayTypeEnum.WECHAT_MINI_PROGRAM;
        }

        BaseAgentPay baseAgentPay = PayHandlerFactory.createPayHandler(activity, payType.getChannelCode());
        // With no handler for the channel code the method returns quietly, so the caller's
        // callback is never called and no tracking event is logged.
        if (baseAgentPay == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The mini-program handler gets the raw string, while the others get a Serializable
        // ComponentData under the same key, so each handler must read the type that matches its
        // branch.
        if (types == 205) {
            bundle.putString("preOrderInfo", orderInfo);
        } else {
            ComponentData componentData = new ComponentData();
            CredentialData credentialData = new CredentialData();
            credentialData.setParams(orderInfo);
            componentData.setCredential(credentialData);
            bundle.putSerializable("preOrderInfo", componentData);
        }
        // The bundle and the callback are set before start() so the handler has both when it
        // begins.
        baseAgentPay.setPendingBundle(bundle);
        // The adapter drops channelCode and checks for a null callback, so callers may pass null.
        baseAgentPay.setCallback(new AgentPayCallback() {
            @Override
            public void onSuccess(String channelCode) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String errMsg) {
                if (callback != null) {
                    callback.onFail(code, errMsg);
                }
            }
        });
        baseAgentPay.start();
        // This is logged once start() returns and does not depend on the payment result.
        PayBaseUbt.trackPayFunc("Native", null, null, "HBThirdPayManagerLoadPayModule", null);
    }


    /**
     * 获取支付宝支付URL
     *
     * @param businessType 业务类型
     * @param userNewId    用户id
     * @param serialNumber 交易流水号
     * @param thirdCode    第三方业务线标识
     * @param callback     回调
     */
    public static void getPayUrl(String businessType, String userNewId, String serialNumber, String thirdCode, final PaymentResultCallback callback) {
        ThirdPaymentInfoRequest request = new ThirdPaymentInfoRequest();
        request.setBusinessType(businessType);
        request.setUserNewId(userNewId);
        request.setThirdCode(thirdCode);
        request.setSerialNumber(serialNumber);
        // The request runs on the IO scheduler and results are observed on the main thread, so the
        // callback runs on the UI thread.
        ApiServiceFactory.INSTANCE.createService(ThirdPaymentApi.class)
                .getThirdPaymentInfo(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<ThirdPaymentInfoResponse>() {

                    @Override
                    public void onApiSuccess(ThirdPaymentInfoResponse response) {
                        // The base observer's handling runs first, before the result is forwarded.
                        super.onApiSuccess(response);
                        // Success is reported only when the response carries a non-empty URL; otherwise failure is reported.
                        if (response != null && !TextUtils.isEmpty(response.getUrl())) {
                            if (callback != null) {
                                callback.onSuccess(response.getUrl());
                            }
                        } else if (callback != null) {
                            // The code -1 for a missing URL keeps this case apart from the -1002
                            // login failure.
                            callback.onFail(-1, "支付链接为空");
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (callback != null) {
                            // A missing or invalid login comes through this hook with its own code
                            // rather than through onApiFailed.
                            callback.onFail(-1002, "用户未登录");
                        }
                    }

                    @Override
                    public void onApiFailed(int errCode, String msg) {
                        super.onApiFailed(errCode, msg);
                        if (callback != null) {
                            callback.onFail(errCode, msg);
                        }
                    }
                });
        // Because the work runs on another scheduler, subscribe returns at once and this event is
        // logged before any response arrives.
        PayBaseUbt.trackPayFunc("Native", null, null, "HBThirdPayManagerGetAliUrl", null);
    }
}
