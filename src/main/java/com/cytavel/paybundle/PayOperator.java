package com.cytavel.paybundle;

import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.paybundle.model.entity.PreOrderModel;

/**
 * Pay type codes: 1 is WX and 2 is ALI, the same values EasyBikePayTypeView uses, which adds 3 for
 * balance.
 */
public interface PayOperator {
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_WX = 1;

    public interface PayDataCallback {
        void onPayData(HBPayData hBPayData);
    }

    public interface PayStatusCallback {
        void onPayResult(int i, String str);

        void onStart();
    }

    public interface ProgressPayCallback extends PayStatusCallback {
        void onProgress(String str, String str2);
    }

    void notifyStatus(String str, String str2);

    void queryOrder(String str, String str2, String str3);

    void recordEvent(String str, String str2, String str3);

    void requestPreOrder(int i, PreOrderModel preOrderModel, PayStatusCallback payStatusCallback);

    void setLoading(boolean z);

    void showMessage(String str);

    void startPay(PayProData payProData, IPayPreOrder iPayPreOrder);

    void startPayWithCallback(HBPayData hBPayData, PayStatusCallback payStatusCallback);
}
