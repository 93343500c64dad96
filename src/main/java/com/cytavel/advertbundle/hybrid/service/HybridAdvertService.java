/*
 * Exposes one hybrid method that reads a method name and an extraBusinessInfo object from the JS
 * call, flattens that object to string values, and passes them to the host's HybridAdvertBehavior
 * as an expose or a click event. The host object is cast on every call, so the host must implement
 * HybridAdvertBehavior. Other method names are ignored. No callback is ever sent back to JS, and
 * any failure, such as a missing key, ends the call silently.
 */
package com.cytavel.advertbundle.hybrid.service;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>广告模块hybrid</p>
 *
 */
@HybridService(name = "MarketingUbtEvent")
public class HybridAdvertService extends BaseHybridService {

    /**
     * 模块曝光上报
     */
    private static final String MODULE_EXPOSE = "moduleExpose";

    /**
     * 点击事件上报
     */
    private static final String CLICK_BUTTON = "clickButton";

    /**
     * 底层hyrid于广告层之间行为的处理
     */
    private HybridAdvertBehavior getAdvertSupport() {
        // A host object of another type throws ClassCastException here, which the catch in
        // marketingCallAPPUbt absorbs.
        return (HybridAdvertBehavior) (getHost().getHostObject());
    }

    /**
     * 营销埋点上报
     */
    @HybridMethod
    public void marketingCallAPPUbt(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());

            // getString throws JSONException when "method" is absent, and getJSONObject does the
            // same for a missing extraBusinessInfo, so the event is dropped.
            String method = jsonObject.getString("method");

            // Stays null when extraBusinessInfo parses to null or to an empty model, so the
            // behavior may receive null instead of an empty map.
            HashMap<String, String> extraMapParams = null;
            Model model = JsonUtils2.parseObject(jsonObject.getJSONObject("extraBusinessInfo").toString(), Model.class);
            if (model != null && model.size() > 0) {
                //转化为String类型
                extraMapParams = new HashMap<String, String>();
                for (String key : model.keySet()) {
                    Object value = model.get(key);
                    // Null values are skipped, and other values become their toString, so a nested
                    // number 3 arrives as "3".
                    if (value != null) {
                        extraMapParams.put(key, value.toString());
                    }
                }
            }
            if (MODULE_EXPOSE.equals(method)) {
                //页面曝光上报
                getAdvertSupport().onModelExposeEvent(extraMapParams);
            } else if (CLICK_BUTTON.equals(method)) {
                //点击事件上报
                getAdvertSupport().onClickBtnEvent(extraMapParams);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
