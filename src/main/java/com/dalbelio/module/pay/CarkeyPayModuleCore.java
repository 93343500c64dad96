package com.dalbelio.module.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.dalbelio.module.pay.preorder.WXPreOrder;

import org.json.JSONObject;

/**
 * The pay module: checks pay data, hands the pre-order action of the pay type (1 WX, 2 ALI) on and
 * takes the pre-order result. Neither the WX nor the ALI pay app is reached, so a payment is
 * never made: every pay that gets past the checks ends with PAY_RESULT_UNPAID.
 */
public class CarkeyPayModuleCore {
    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_RESULT_UNPAID = -1;

    private Context context;
    private boolean isHttps;
    private boolean isShowLoading = true;
    private boolean isEnc;
    private String token;
    private String key;
    private String version;
    private String channelName;
    private String channelId;

    public CarkeyPayModuleCore(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void setIsHttps(boolean isHttps) {
        this.isHttps = isHttps;
    }

    public void setIsShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public void setIsEnc(boolean isEnc) {
        this.isEnc = isEnc;
    }

    public void setWxPayAppId(String appId) {
        WXPreOrder.APP_ID = appId;
    }

    public void registerTokenKey(String token, String key) {
        this.token = token;
        this.key = key;
    }

    public void registerParam(String version, String channelName, String channelId) {
        this.version = version;
        this.channelName = channelName;
        this.channelId = channelId;
    }

    /** Hands the pre-order action of data's pay type to preOrder. */
    public void doPay(PayProData data, IPayPreOrder preOrder) throws FormatException {
        String action = checkAction(data);
        if (preOrder != null) {
            preOrder.initPreOrder(action);
        }
    }

    /** Pays data in one go: a check failure goes to onPreFailure, else the result is unpaid. */
    public void doPay(PayProData data, IPayCallback callback) {
        try {
            checkAction(data);
        } catch (FormatException e) {
            if (callback != null) {
                callback.onPreFailure(PAY_RESULT_UNPAID, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onPayResult(context, PAY_RESULT_UNPAID);
        }
    }

    /** Takes the pre-order result {"code":0,"data":{...}}; a non-zero code is a pre-order failure. */
    public void sendPreOrderResult(int payType, String result, IPayCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            callback.onPreFailure(PAY_RESULT_UNPAID, "pre order result is no json");
            return;
        }
        int code = json.optInt("code", PAY_RESULT_UNPAID);
        if (code != 0) {
            callback.onPreFailure(code, json.optString("msg"));
            return;
        }
        callback.onPayResult(context, PAY_RESULT_UNPAID);
    }

    public void destroy() {
        token = null;
        key = null;
    }

    private String checkAction(PayProData data) throws FormatException {
        if (data == null) {
            throw new FormatException("pay data is null");
        }
        try {
            Double.parseDouble(data.getPrice());
        } catch (Exception e) {
            throw new FormatException("price is no number: " + data.getPrice());
        }
        if (data.getPayType() == PAY_TYPE_WX) {
            return data.getWxAction();
        }
        if (data.getPayType() == PAY_TYPE_ALI) {
            return data.getAliAction();
        }
        throw new FormatException("unknown pay type: " + data.getPayType());
    }
}
