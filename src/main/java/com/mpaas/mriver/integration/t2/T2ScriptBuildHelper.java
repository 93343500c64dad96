/*
 * Builds the HTML tags and JavaScript text that inject T2 scripts into a page, leaving single-tag
 * construction to JSScriptBuildHelper. Head scripts come from prerender results or a path list,
 * and preload scripts go before the head. Bottom-of-body scripts come from the page's inject URLs
 * or, when that list is empty, from the TinyAppConfig T2 URLs. Bottom and prerender scripts pass
 * through getWholeT2JsV2, which wraps them so they run once after the DOM is ready.
 */
package com.mpaas.mriver.integration.t2;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.CollectionUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.fastjson.JSONArray;
import com.mpaas.mriver.integration.config.TinyAppConfig;

import java.util.List;

public class T2ScriptBuildHelper {

    public static final String TAG = "T2ScriptBuildHelper";
    /**
     * 获取预渲染时插入的head脚本
     */
    public static String getUcT2HeadScriptInPreRender(JSONArray prerenderResults) {
        // A null array throws here, and an empty one returns "" without the marker script. A
        // non-empty array always gets the marker, even when every entry is empty.
        if (prerenderResults.isEmpty()) {
            return "";
        }

        StringBuilder scriptBuilder = new StringBuilder();
        for (int i = 0; i < prerenderResults.size(); i++) {
            if (!TextUtils.isEmpty(prerenderResults.getString(i))) {
                scriptBuilder.append(JSScriptBuildHelper.buildScriptStringDom(prerenderResults.getString(i), true));
            }
        }

        // The two marker variants differ only in the snapshot-delete attribute.
        if (JSScriptBuildHelper.needAppendSnapshotDelete()) {
            scriptBuilder.append("<script charset='utf-8' snapshot-delete='1' >window.prerenderInjectT2=1</script>");
        } else {
            scriptBuilder.append("<script charset='utf-8' >window.prerenderInjectT2=1</script>");
        }

        RVLogger.d(TAG, "androidT2: load T2 JsScript end, script:" + scriptBuilder.toString());
        return scriptBuilder.toString();
    }
    /**
     * 获取inject HeadScript
     */
    public static String getUcT2HeadScriptDom(List<String> headScriptPaths) {

        // Empty entries are skipped and an empty list yields an empty string. No marker script is
        // added in this variant.
        StringBuilder scriptBuilder = new StringBuilder();
        for (String script : headScriptPaths) {
            if (!TextUtils.isEmpty(script)) {
                scriptBuilder.append(JSScriptBuildHelper.buildScriptStringDom(script, true));
            }
        }


        RVLogger.d(TAG, "androidT2: load T2 JsScript end");
        return scriptBuilder.toString();
    }

    public static String getJST2ScriptOnPrerender(String script) {

        if (TextUtils.isEmpty(script)) {
            return "";
        }
        String scriptBody = "";
        scriptBody += JSScriptBuildHelper.buildJScriptBeforeHeadExecutable(script, false, true);
        RVLogger.d(TAG, "androidT2: load T2 JsScript, script:" + scriptBody);

        // If the helper returns nothing, no empty guard wrapper is produced.
        if (TextUtils.isEmpty(scriptBody)) {
            return "";
        }

        return getWholeT2JsV2(scriptBody);
    }

    /**
     * 底部注入的脚本
     */
    public static String getUcT2EndScript4LoadScript(T2PageInfo t2pageInfo, App znode, boolean onPageReady) {
        StringBuilder t2BottomBuilder = new StringBuilder();
        // A null page info or app yields an empty string before any state is touched.
        if (t2pageInfo == null || znode == null) {
            return "";
        }

        // This is a one-shot flag on the app. The first call after it is set marks preload as
        // injected, stores the page info on the app and clears the flag, so later calls skip this
        // block.
        if (znode.getBooleanValue("injectT2OnNullPage")) {
            RVLogger.d(TAG, "adjust t2 if page is null, on page" + znode + "t2:" + t2pageInfo);
            t2pageInfo.setHasInjectPreload(true);
            znode.setData(T2PageInfo.class, t2pageInfo);
            znode.putBooleanValue("injectT2OnNullPage", false);
        }

        // Both the page T2 switch and the preload mark must hold. Otherwise the failure is logged
        // and the still-empty builder yields an empty string.
        if (t2pageInfo.isPageT2Switch() && t2pageInfo.hasInjectPreload()) {
            // Page-specific inject URLs take precedence. The config URL list is read only when
            // CollectionUtils reports the page list empty.
            if (!CollectionUtils.isEmpty(t2pageInfo.getInjectUrls())) {
                List<String> urls = t2pageInfo.getInjectUrls();
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (!TextUtils.isEmpty(url)) {
                        t2BottomBuilder.append(JSScriptBuildHelper.buildJSStringEndOfBody(url, true, true));
                    }
                }
            } else {
                JSONArray endUcT2s = TinyAppConfig.getInstance().getT2Urls();
                if (t2pageInfo.isPageT2Switch() && !CollectionUtils.isEmpty(endUcT2s)) {
                    for (int i = 0; i < endUcT2s.size(); i++) {
                        String url = endUcT2s.getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            t2BottomBuilder.append(JSScriptBuildHelper.buildJSStringEndOfBody(url, true, true));
                        }
                    }
                }
            }
            String scriptBody = t2BottomBuilder.toString();
            RVLogger.d(TAG, "androidT2: load T2 JsScript, on app: " + znode + ", script:" + scriptBody);

            // If every URL was empty, no guard wrapper is emitted.
            if (TextUtils.isEmpty(scriptBody)) {
                return "";
            }

            return getWholeT2JsV2(scriptBody);
        } else {
            RVLogger.d(TAG, "android js t2: [fail] inject bottom in normal mode app_id [fail]:" + znode.getAppId() + ", t2pageInfo:" + t2pageInfo);
        }
        return t2BottomBuilder.toString();
    }


    /**
     * 获取需要更早插入的脚本
     */
    public static String getUcT2PreloadScript4LoadScript(List<String> jsT2pl) {
        // The list must not be null. Empty entries are skipped and every other entry is built as
        // an executable before-head script.
        if (jsT2pl.isEmpty()) {
            return "";
        }
        StringBuilder scriptBuilder = new StringBuilder();
        for (int i = 0; i < jsT2pl.size(); i++) {
            if (!TextUtils.isEmpty(jsT2pl.get(i))) {
                scriptBuilder.append(JSScriptBuildHelper.buildJScriptBeforeHeadExecutable(jsT2pl.get(i), false, true));
            }
        }

        RVLogger.d(TAG, "androidT2: load T2 JsScript end,getUcT2HeadScriptInCaprPreload  script:" + scriptBuilder.toString());
        return scriptBuilder.toString();
    }

    public static String getWholeT2JsV2(String script) {

        // The wrapped script runs at most once per window: HASINJECTT2SCRIPT is set to false at
        // once and to true only after the script runs in the DOM-ready callback. If two wrapped
        // copies load before the DOM is ready, both see false and register callbacks, but the
        // second callback finds true and skips. An already interactive, loaded or complete
        // document gets a 1 ms timeout instead of DOMContentLoaded. The script is spliced in with
        // no separator before console.log, so it must end where a new statement can parse.
        String injectT2bScript = "(function(){"
                + "if(window.HASINJECTT2SCRIPT){"
                + "console.log(\"has load inject_jst2: \"+window.HASINJECTT2SCRIPT);"
                + "return"
                + "}"
                + "window.HASINJECTT2SCRIPT=false;"
                + "function onDOMReady(callback){"
                + "var readyRE=/complete|loaded|interactive/;"
                + "if(readyRE.test(document.readyState)){"
                + "setTimeout(function(){"
                + "callback()"
                + "},1)"
                + "}else{"
                + "document.defaultView.addEventListener(\"DOMContentLoaded\",function(){"
                + "callback()"
                + "},false)"
                + "}"
                + "}"
                + "onDOMReady(function(){"
                + "if(!window.HASINJECTT2SCRIPT){"
                + script
                + "console.log(\"load inject_jst2 success\");"
                + "window.HASINJECTT2SCRIPT=true"
                + "}"
                + "})"
                + "})();";

        RVLogger.d(TAG, "inject_jst2 value = " + injectT2bScript);

        return injectT2bScript;
    }

}
