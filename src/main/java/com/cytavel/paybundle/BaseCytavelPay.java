/*
 * Runs a payment in two stages. First a PayConfigRequest fetches the PayProData configuration;
 * then that configuration, with the amount, pay type and JSON params, goes to payCore.doPay. The
 * configuration is cached in payData, so later starts skip the request. registerParam,
 * registerTokenKey and setPayParams must be called before starting, because the config request and
 * buildPayParams read the values they store. Results go to the single PayStatusCallback stored by
 * the latest start.
 */
package com.cytavel.paybundle;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.CarkeyPayModuleCore;
import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.cytavel.corebundle.net.command.callback.ResultCallback;
import com.cytavel.paybundle.model.api.PayConfigRequest;
import com.cytavel.paybundle.model.entity.HBPayData;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseCytavelPay implements ResultCallback<PayProData>, PayOperator {
    protected CarkeyPayModuleCore payCore;
    private Context context;
    private PayStatusCallback resultListener;
    private HBPayData payInfo;
    private PayProData payData;
    private String token;
    private String apiAddress;  //公共请求地址
    private String systemCode;
    private String cityCode;
    private String adCode;

    public BaseCytavelPay(Context context) {
        this.context = context;
        payCore = new CarkeyPayModuleCore(context);
        // Every instance uses HTTPS and shows no loading indicator unless these settings are
        // changed later on payCore.
        payCore.setIsHttps(true);
        payCore.setIsShowLoading(false);
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onFailed(int code, String msg) {
        if (resultListener != null) {
            // -8 is the code reported when the configuration could not be fetched.
            resultListener.onPayResult(-8, "this is receive pay config data error：" + msg);
        }
    }

    private void requestPayConfig(HBPayData data) {
        String businessType = data.getBusinessType();
        if (resultListener != null) {
            resultListener.onStart();
        }
        PayConfigRequest request;
        // For example, an address x with action y in data builds PayConfigRequest(y, x). An empty
        // data address with a registered address r builds PayConfigRequest(r). If both addresses
        // are empty, the throw happens after onStart has already been called.
        String apiAddress = data.getApiAddress();
        String actionName = data.getActionName();
        // An action name is used only together with an address from data. Otherwise the address
        // from data, or else the one from registerParam, is used without it.
        if (!TextUtils.isEmpty(apiAddress) && !TextUtils.isEmpty(actionName)) {
            request = new PayConfigRequest(actionName, apiAddress);
        } else if (TextUtils.isEmpty(apiAddress) && TextUtils.isEmpty(this.apiAddress)) {
            throw new NullPointerException("this is paybundle's base apiurl is null!");
        } else {
            request = new PayConfigRequest(TextUtils.isEmpty(apiAddress) ? this.apiAddress : apiAddress);
        }
        // Passing this as the callback routes the result to onPayDataReceived or onFailed.
        request.setBusinessType(businessType).setHasForce(true).setToken(token).buildCmd(context, this).execute();
    }
    
    private void sendPay() {
        // Pay type, price and params are written onto the cached payData on each start, replacing
        // the values of any earlier payment.
        payData.setPayType(payInfo.getPayType());
        payData.setPrice(payInfo.getAmount());
        payData.setParam(buildPayParams());
        payCore.doPay(payData, new IPayCallback() {
            @Override
            public void onPayResult(Context context, int code) {
                if (resultListener != null) {
                    resultListener.onPayResult(code, null);
                }
            }

            @Override
            public void onPreSuccess(String action, String data) {
                // Progress steps reach only listeners that also implement ProgressPayCallback.
                if (resultListener != null && resultListener instanceof ProgressPayCallback) {
                    ((ProgressPayCallback) resultListener).onProgress(action, data);
                }
            }

            @Override
            public void onPreFailure(int code, String msg) {
                if (resultListener != null) {
                    resultListener.onPayResult(code, msg);
                }
            }
        });
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    public void release() {
        if (payCore != null) {
            payCore.destroy();
        }
    }

    private String buildPayParams() {
        // The fixed keys are put after otherParams is copied, so they replace entries of the same
        // name. With org.json, putting a null value removes the key, so an unset code is left out.
        // On failure this returns null, which is passed on as the param.
        HashMap<String, Object> params = payInfo.getOtherParams();
        try {
            JSONObject jsonObject = params != null ? new JSONObject(params) : new JSONObject();
            jsonObject.put("amount", payInfo.getAmount());
            jsonObject.put("systemCode", systemCode);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("adCode", adCode);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onPayDataReceived(PayProData data) {
        payData = data;
        sendPay();
    }

    @Override
    public void startPayWithCallback(HBPayData data, PayStatusCallback callback) {
        // Null data or an empty business type are ignored silently, without any callback.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getBusinessType())) {
            return;
        }

        payInfo = data;
        resultListener = callback;
        // Reuses the cached configuration when one has already been received.
        if (payData != null) {
            sendPay();
        } else {
            requestPayConfig(data);
        }
    }

    /**
     * The app id is passed to payCore as the WX pay app id.
     */
    @Override
    public void setWxPayAppId(String appId) {
        payCore.setWxPayAppId(appId);
    }

    /**
     * token is kept as the config request token and registered with key in payCore.
     */
    @Override
    public void registerTokenKey(String token, String key) {
        this.token = token;
        payCore.registerTokenKey(token, key);
    }

    /**
     * cityCode, adCode and systemCode all go into pay params.
     */
    @Override
    public void setPayParams(String cityCode, String adCode, String systemCode) {
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.systemCode = systemCode;
    }

    @Override
    public void setIsEnc(boolean isEnc) {
        payCore.setIsEnc(isEnc);
    }

    @Override
    public void registerParam(String apiAddress, String versionName, String clientId) {
        this.apiAddress = apiAddress;
        payCore.registerParam(apiAddress, versionName, clientId);
    }

}
