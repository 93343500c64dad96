/*
 * Handles the "Share" JS calls. Each call deserializes its model into a share entity and passes it
 * to the host when the host implements ShareSupport. Otherwise the entity goes to a
 * WebShareHandler, which is built on first use and released in onDestroy. initDirectShare also
 * attaches optional UBT data. directItemShare with tapType 8 answers JS only when the share
 * reports its result; the other paths answer at once. Any exception answers with callbackFail.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.webshare.WebShareHandler;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;
import com.cytavel.bundlelibrary.web.bridge.ShareSupport;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: HybridShareService
 */
@HybridService(name = "Share")
public class HybridShareService extends BaseHybridService {

    /**
     * Null until the host turns out not to implement ShareSupport.
     */
    private WebShareHandler shareAdapter;

    /**
     * 获取分享adapter
     */
    private WebShareHandler getShareAdapter() {
        // initHandlers runs once, before the new handler is handed out.
        if (shareAdapter == null) {
            shareAdapter = new WebShareHandler(getActivity(),
                    getWebView());
            shareAdapter.initHandlers();
        }
        return shareAdapter;
    }

    /**
     * The host takes priority, so the fallback handler is built only for hosts without
     * ShareSupport.
     */
    private ShareSupport getShareSupport() {
        if (getHost().getHostObject() instanceof ShareSupport) {
            return (ShareSupport) getHost().getHostObject();
        }

        return getShareAdapter();
    }

    //填充分享时UBT的数据
    private DirectSharePro fillShareUBTInfo(String json, DirectSharePro directSharePro) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // "ubtData" is optional and holds JSON text with pageId and businessInfo.
        if (!TextUtils.isEmpty(jsonObject.optString("ubtData"))) {
            JSONObject ubtJson = new JSONObject(jsonObject.getString("ubtData"));
            String pageId = ubtJson.optString("pageId");
            String businessInfo = ubtJson.optString("businessInfo");

            HashMap<String, Object> extra = null;
            if (!TextUtils.isEmpty(businessInfo)) {
                extra = JsonUtils.fromJson(businessInfo, HashMap.class);
            }

            ShareUBTInfo shareUBTInfo = new ShareUBTInfo(extra, pageId);
            // A share object is created when the body did not deserialize, so UBT data alone still
            // produces a share.
            if (directSharePro == null) {
                directSharePro = new DirectSharePro();
            }
            directSharePro.setUbtData(shareUBTInfo);
        }

        return directSharePro;
    }

    @HybridMethod
    public void initDirectShare(JsCallProto call) {
        try {
            String requestBody = call.getModel();
            // The same body is parsed twice: once as the entity, and again in fillShareUBTInfo to
            // read ubtData.
            DirectSharePro directSharePro = JsonUtils.fromJson(requestBody, DirectSharePro.class);
            directSharePro = fillShareUBTInfo(requestBody, directSharePro);
            // A null entity skips sharing, but JS still receives success.
            if (directSharePro != null) {
                getShareSupport().directShare(directSharePro);

            }
            // Success is reported once the share is handed over, not after the user finishes
            // sharing.
            getJsCallbackHandler().callbackOk("", call.getCallbackId());
        } catch (Exception e) {

            e.printStackTrace();
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    @HybridMethod
    public void thirdPartyShowShareBtnWithParams(JsCallProto call) {
        try {
            String requestBody = call.getModel();
            // The whole body is the share entity here, with no nested proData field.
            EventSharePro proData = JsonUtils.fromJson(requestBody, EventSharePro.class);
            if (null != proData) {
                getShareSupport().setNavBarRightShare(proData);
            }
            getJsCallbackHandler().callbackOk("", call.getCallbackId());
        } catch (Exception e) {

            e.printStackTrace();
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    @HybridMethod
    public void directItemShare(final JsCallProto jsCallProto) {
        DirectSharePro shareEntity = null;
        try {
            String requestBody = jsCallProto.getModel();
            shareEntity = JsonUtils.fromJson(requestBody, DirectSharePro.class);
            if (shareEntity != null) {
                // tapType 8 takes the asynchronous path, where the JS callback waits for the share
                // result.
                if (shareEntity.getTapType() == 8) {
                    getShareSupport().directItemShare(shareEntity, new ShareCallback() {
                        @Override
                        public void shareCallback(Integer eventCode, String eventMsg) {
                            try {
                                // Example: eventCode 0 with message "ok" returns
                                // {"code":0,"message":"ok","systemCode":"62"}.
                                JSONObject jsonObject = getShareParams(eventCode, eventMsg);
                                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A conversion error is still sent through callbackOk, with code
                                // -999, so JS always gets a result object.
                                JSONObject jsonObject = getShareParams(-999, "数据转化异常");
                                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                            }

                        }
                    });
                } else {
                    // Other tap types reply immediately after starting the share.
                    getShareSupport().directItemShare(shareEntity);
                    getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
                }
            } else {
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deserialization or dispatch errors report failure with no payload.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * A failing put is logged, and whatever fields were already added are still returned.
     */
    private JSONObject getShareParams(Integer code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
            jsonObject.put("systemCode", "62");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onDestroy() {
        // Releases the handler only if a fallback call created it.
        super.onDestroy();

        if (null != shareAdapter) {
            shareAdapter.release();
        }
    }
}
