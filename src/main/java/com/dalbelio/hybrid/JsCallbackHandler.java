package com.dalbelio.hybrid;

import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers a page's call: the result goes to the page's callBack function with the call's id.
 */
public class JsCallbackHandler {

    /** The page-side function that receives every answer. */
    public static final String CALLBACK_FUNCTION = "callBack";

    private final IWebView webView;

    public JsCallbackHandler(IWebView webView) {
        this.webView = webView;
    }

    public void callbackOk(Object data, String callbackId) {
        send(HybridCode.OK, data, "", callbackId);
    }

    public void callbackFail(String callbackId) {
        send(HybridCode.FAIL, null, "", callbackId);
    }

    public void callbackFail(Object data, String msg, String callbackId) {
        send(HybridCode.FAIL, data, msg, callbackId);
    }

    private void send(HybridCode code, Object data, String msg, String callbackId) {
        if (webView == null) {
            return;
        }
        HyCallBack callBack = new HyCallBack();
        callBack.setCode(code.getCode());
        callBack.setData(toPlain(data));
        callBack.setMsg(msg == null ? "" : msg);
        callBack.setCallbackId(callbackId);
        webView.loadUrl("javascript:" + CALLBACK_FUNCTION + "(" + JsonUtil.toJson(callBack).replace("%", "\\u0025") + ")");
    }

    /** org.json values and JSON text become plain maps and lists, so they serialise as JSON. */
    private static Object toPlain(Object data) {
        if (data instanceof JSONObject || data instanceof JSONArray) {
            return JsonUtil.fromJson(data.toString(), Object.class);
        }
        if (data instanceof String) {
            String text = ((String) data).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JsonUtil.fromJson(text, Object.class);
                } catch (Exception e) {
                    return data;
                }
            }
        }
        return data;
    }
}
