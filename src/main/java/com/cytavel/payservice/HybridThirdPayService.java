package com.cytavel.payservice;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.AllPayLauncher;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.utils.JsonUtils2;

import org.json.JSONObject;

/**
 * 统收签约桥（NewAllPay）：芝麻先用后付签约与按 actionOrigin 签约，
 * 成功回空串，失败回 errorCode/errorMsg。
 */
@HybridService(name = "NewAllPay")
public class HybridThirdPayService extends BaseHybridService {

    @HybridMethod
    public void signZhiMaPayAfterUse(JsCallProto jsCallProto) {
        String callbackId = jsCallProto.getCallbackId();
        CreateOrderOfZhiMaPayAfterUseBean bean = JsonUtils2.fromJson(jsCallProto.getModel(), CreateOrderOfZhiMaPayAfterUseBean.class);
        if (getActivity() == null || bean == null) {
            sendFailure(-1, "唤起失败", callbackId);
            return;
        }
        AllPayLauncher.signZhiMaPayAfterUse(getActivity(), bean, new HybridThirdPayService$4(this, callbackId));
    }

    @HybridMethod
    public void signWithAction(JsCallProto jsCallProto) {
        String callbackId = jsCallProto.getCallbackId();
        String actionOrigin = null;
        try {
            actionOrigin = new JSONObject(jsCallProto.getModel()).optString("actionOrigin", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getActivity() == null || actionOrigin == null) {
            sendFailure(-1, "唤起失败", callbackId);
            return;
        }
        AllPayLauncher.signWithAction(getActivity(), actionOrigin, new HybridThirdPayService$5(this, callbackId));
    }

    void sendFailure(int i, String s, String callbackId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", i);
            jsonObject.put("errorMsg", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getJsCallbackHandler().callbackFail(jsonObject, s, callbackId);
    }
}
