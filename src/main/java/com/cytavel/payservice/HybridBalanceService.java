/*
 * Bridges the "PlatformBalance" hybrid service to a PBBalanceService found through the Router.
 * openWAMDialog parses the page model into a map and passes it, with the host activity, to the
 * balance service's dialog. It then relays the result to the page. Every failure is reported
 * through sendFailure with an errorCode and an errorMsg.
 */
package com.cytavel.payservice;

import android.app.Activity;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.utils.JsonUtils2;
import com.cytavel.platform.balance.service.PBBalanceService;
import com.cytavel.platform.balance.service.callback.WAMCallback;
import com.cytavel.router.Router;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

@HybridService(name = "PlatformBalance")
public class HybridBalanceService extends BaseHybridService {

    @HybridMethod
    public void openWAMDialog(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        Map<String, Object> map = JsonUtils2.fromJson(jsCallProto.getModel(), new TypeReference<Map<String, Object>>() {
        });
        final String callbackId = jsCallProto.getCallbackId();
        // A missing activity, or a model that did not parse into a map, fails with -1 before the
        // service lookup.
        if (activity == null || map == null) {
            sendFailure(-1, "唤起失败", callbackId);
            return;
        }
        PBBalanceService balanceService = Router.getService(PBBalanceService.class);
        // No PBBalanceService is registered, so the call fails with -1.
        if (balanceService == null) {

            sendFailure(-1, "未实现该功能", callbackId);

            return;
        }
        balanceService.openWAMDialog(activity, map, new WAMCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(int i, String s) {
                sendFailure(i, s, callbackId);
            }

            @Override
            public void onSuccess(Map<String, ?> map) {
                // The result map is serialized with JsonUtils2.toJson and returned as the success
                // payload.
                getJsCallbackHandler().callbackOk(JsonUtils2.toJson(map), callbackId);
            }
        });

    }

    /**
     * Puts both the code and the message into the payload, and also passes the message separately.
     * If building the payload fails, the error is printed and the failure callback is still sent.
     */
    private void sendFailure(int i, String s, String callbackId) {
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
