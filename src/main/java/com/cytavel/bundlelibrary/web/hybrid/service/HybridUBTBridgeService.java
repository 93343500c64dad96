/*
 * Exposes native analytics and page-timing operations to web pages through the hybrid bridge under
 * the service name UBTBridge. Each bridge method parses the JSON model of a JsCallProto and
 * forwards its values to the UbtTracker singleton or to the page host. Every method swallows all
 * exceptions, so a malformed call from the page never propagates. The timing and white-screen
 * methods choose a target in a fixed order: a WebFragment host first, then a PhWebFragment host,
 * then a web view that reports isAPWebView. Only getNativePerformanceTime answers the page itself,
 * through invokeHyCallback, which loads a javascript: URL into the current web view.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.hybrid.model.TimeIntervalModel;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

@HybridService(name = "UBTBridge")
public class HybridUBTBridgeService extends BaseHybridService {

    /**
     * Expects a model like {"eventId":..., "baseParams":{...}, "detailProperties":{...},
     * "businessInfo":{...}}, and missing keys arrive as null. A non-string eventId or a non-object
     * map value throws a ClassCastException, which the catch discards, so the event is dropped
     * silently.
     */
    @HybridMethod
    public void trackEvent(JsCallProto jsCallProto) {
        try {
            HashMap hashMap = JsonUtils2.fromJson(jsCallProto.getModel(), HashMap.class);
            UbtTracker.getInstance().trackEvent((String) hashMap.get("eventId"), (HashMap) hashMap.get("baseParams")
                    , (HashMap) hashMap.get("detailProperties"), (HashMap) hashMap.get("businessInfo"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the five utm_ fields in a fixed order. Any absent or non-string field becomes an
     * empty string through getValueNotNull, so one bad field does not drop the whole trace.
     */
    @HybridMethod
    public void setExternalAdTrace(JsCallProto jsCallProto) {
        try {
            HashMap hashMap = JsonUtils2.fromJson(jsCallProto.getModel(), HashMap.class);
            UbtTracker.getInstance().setExternalAdTrace(getValueNotNull(hashMap, "utm_medium")
                    , getValueNotNull(hashMap, "utm_source")
                    , getValueNotNull(hashMap, "utm_content")
                    , getValueNotNull(hashMap, "utm_campaign")
                    , getValueNotNull(hashMap, "utm_term"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Follows the same pattern as setExternalAdTrace, with the five ptm_ fields passed in order.
     */
    @HybridMethod
    public void setInternalAdTrace(JsCallProto jsCallProto) {
        try {
            HashMap hashMap = JsonUtils2.fromJson(jsCallProto.getModel(), HashMap.class);
            UbtTracker.getInstance().setInternalAdTrace(getValueNotNull(hashMap, "ptm_category")
                    , getValueNotNull(hashMap, "ptm_page")
                    , getValueNotNull(hashMap, "ptm_block")
                    , getValueNotNull(hashMap, "ptm_point")
                    , getValueNotNull(hashMap, "ptm_content"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the value for key, or an empty string when the value is missing, null or not a
     * String, because a failed cast lands in the catch. For example, {"utm_term":5} yields "".
     */
    private String getValueNotNull(HashMap hashMap, String key) {
        try {
            String result = (String) hashMap.get(key);
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The model carries timeInterval as a string. A missing value returns early, and a non-numeric
     * one makes parseLong throw, which the outer catch discards. The parsed time goes only to the
     * first host type that matches.
     */
    @HybridMethod
    public void pushH5CompleteTime(JsCallProto jsCallProto) {
        try {
            TimeIntervalModel timeIntervalModel = JsonUtils2.fromJson(jsCallProto.getModel(), TimeIntervalModel.class);
            if (timeIntervalModel.getTimeInterval() == null) {
                return;
            }
            long time = Long.parseLong(timeIntervalModel.getTimeInterval());
            if (getHost().getHostObject() instanceof WebFragment) {
                ((WebFragment) getHost().getHostObject()).checkLoadH5Time(time);
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment)getHost().getHostObject()).reportLoadDuration(time);
            } else if (getWebView().isAPWebView()) {
                getWebView().checkLoadH5Time(time);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Reports two native timestamps back to the page. callbackId and callbackName are required:
     * getString throws when either is missing, and the call then ends with no answer. When no host
     * type matches, the method returns without calling back at all rather than sending the zero
     * defaults.
     */
    @HybridMethod
    public void getNativePerformanceTime(JsCallProto jsCallProto) {
        try {
            Long startTime = Long.valueOf(0);
            Long webViewTime = Long.valueOf(0);
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String callbackId = jsonObject.getString("callbackId");
            String callbackName = jsonObject.getString("callbackName");

            if (getHost().getHostObject() instanceof WebFragment) {
                startTime = ((WebFragment) getHost().getHostObject()).getLoadStartTimes();
                webViewTime = ((WebFragment) getHost().getHostObject()).getInWebViewTimes();
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                startTime = ((PhWebFragment)getHost().getHostObject()).getLoadStartTime();
                webViewTime = ((PhWebFragment)getHost().getHostObject()).getInWebViewTime();
            } else if (getWebView().isAPWebView()) {
                //APWebView
                startTime = getWebView().getLoadStartTimes();
                webViewTime = getWebView().getInWebViewTimes();
            } else {
                return;
            }

            // Example answer passed to the page's callback function:
            // {"nativePageNavigationStartTime":123,"nativePageRenderStartTime":456}.
            JSONObject data = new JSONObject();
            data.put("nativePageNavigationStartTime", startTime);
            data.put("nativePageRenderStartTime", webViewTime);

            invokeHyCallback(HybridCode.OK.getCode(), data.toString(), "", callbackId, callbackName);
        } catch (Exception ignored) {

        }
    }

    /**
     * Unlike getNativePerformanceTime, this method does not build the answer. It hands the
     * callback id and name to the host, which responds to the page itself. With no matching host,
     * nothing is sent.
     */
    @HybridMethod
    public void getNativeWhiteScreenStatus(JsCallProto jsCallProto) {
        try {
            String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            String callbackId = jsonObject.getString("callbackId");
            String callbackName = jsonObject.getString("callbackName");

            if (getHost().getHostObject() instanceof WebFragment) {
                ((WebFragment) getHost().getHostObject()).jsCallNative(callbackId, callbackName);
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment)getHost().getHostObject()).sendCallbackResult(callbackId, callbackName);
            } else if (getWebView().isAPWebView()) {
                //APWebView
                getWebView().whiteCheckJsCall(callbackId, callbackName);
            }
        } catch (Exception ignored) {

        }
    }

    private void invokeHyCallback(int code, String data, String msg, String callbackid, String callbackname){
        HyCallBack hyCallBack = new HyCallBack();
        hyCallBack.setCode(code);
        // The data string is parsed back into an object so that, when the whole HyCallBack is
        // serialized below, it appears as nested JSON rather than as a quoted string.
        hyCallBack.setData(JsonUtil.fromJson(data, Object.class));
        hyCallBack.setMsg(msg);
        if(!TextUtils.isEmpty(callbackid)){
            hyCallBack.setCallbackId(callbackid);
            getWebView().loadUrl("javascript:" + callbackname + "(" + JsonUtil.toJson(hyCallBack).replace("%", "\\u0025") + ")");
        }
    }
}
