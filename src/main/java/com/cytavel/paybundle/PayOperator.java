/*
 * Declares the payment contract that callers configure and then drive. Callers register token,
 * key, API and client parameters, then either request a pre-order or start a pay. Outcomes come
 * back through PayStatusCallback, which ProgressPayCallback extends with progress reports. The
 * interface itself fixes no call order.
 */
package com.cytavel.paybundle;

import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.paybundle.model.entity.PreOrderModel;

public interface PayOperator {
    /**
     * These codes match EasyBikePayTypeView's PAYTYPE_ALI (2) and PAYTYPE_WX (1), so a pick from
     * that view can be passed on unchanged.
     */
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_WX = 1;

    public interface PayDataCallback {
        void onPayData(HBPayData hBPayData);
    }

    public interface PayStatusCallback {
        void onPayResult(int code, String msg);

        void onStart();
    }

    /**
     * Adds intermediate action and data reports on top of the start and result events.
     */
    public interface ProgressPayCallback extends PayStatusCallback {
        void onProgress(String action, String data);
    }

    void registerTokenKey(String token, String key);

    void registerParam(String apiAddress, String versionName, String clientId);

    void setPayParams(String cityCode, String adCode, String systemCode);

    void requestPreOrder(int payType, PreOrderModel preOrderModel, PayStatusCallback payStatusCallback);

    void setIsEnc(boolean isEnc);

    void setWxPayAppId(String appId);

    void startPay(PayProData payProData, IPayPreOrder iPayPreOrder);

    void startPayWithCallback(HBPayData hBPayData, PayStatusCallback payStatusCallback);
}
