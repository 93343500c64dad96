/*
 * Handles the reportJST2 call from page JavaScript on the UI thread. It checks three required
 * strings, packs them with the optional extra map into a T2Store, and attaches the store only to
 * the page kinds the active branch allows. The config key h5_collect_jst2_embed_webview_fulllink,
 * which defaults to "yes", chooses between a plain embed versus non-embed split and a finer split
 * that also checks a PageNode's embed page.
 */
package com.mpaas.mriver.integration.t2;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2Store;
import com.alibaba.fastjson.JSONObject;

public class ReportJST2BridgeExtension extends SimpleBridgeExtension {
    private static final String TAG = "ReportJST2BridgeExtension";

    public static void markPageT2Collected(Page page, Boolean bool, Boolean bool2, T2Store t2Store) {
        // The state object is used with no null check, so this call relies on the second argument
        // making getData return an instance. Both Boolean arguments are unboxed below and must not
        // be null.
        CollectAndTrackState collectAndTrackState = (CollectAndTrackState) page.getData(CollectAndTrackState.class, true);
        collectAndTrackState.isCollectAndTrackState = Boolean.TRUE;
        collectAndTrackState.isEmbedT2Collected = bool;
        // Only embed collections also keep the store on the state object. For other pages the
        // caller has already set the store on the page, and embedT2Store is not assigned.
        if (bool.booleanValue()) {
            collectAndTrackState.embedT2Store = t2Store;
            page.setData(T2Store.class, t2Store);
        }
        collectAndTrackState.source = bool2.booleanValue() ? "1" : "";
        page.setData(CollectAndTrackState.class, collectAndTrackState);
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse reportJST2(@BindingNode(Page.class) Page page, @BindingParam("enableJsT2") String str, @BindingParam("ucJsT2") String str2, @BindingParam("ucJsT2State") String str3, @BindingParam("extraJsT2Map") JSONObject jSONObject, @BindingParam("logJsT2") String str4, @BindingParam("edgeMiningData") JSONObject jSONObject2) {
        if (str == null || str2 == null || str3 == null) {
            return BridgeResponse.INVALID_PARAM;
        }
        // A missing extra map becomes an empty string rather than null inside the T2Store.
        String jSONString = jSONObject != null ? jSONObject.toJSONString() : "";
        T2Store t2Store = new T2Store(str, str2, str3, jSONString);
        RVLogger.d(TAG, "receive reportJST2 jsapi call, on page $page, t2store =" + t2Store);
        if (!"yes".equalsIgnoreCase(((RVConfigService) RVProxy.get(RVConfigService.class)).getConfig("h5_collect_jst2_embed_webview_fulllink", "yes"))) {
            if (page.isUseForEmbed()) {
                RVLogger.d(TAG, "not collect embed");
            } else {
                page.setData(T2Store.class, t2Store);
                markPageT2Collected(page, Boolean.FALSE, Boolean.TRUE, null);
            }
        } else if (!page.isUseForEmbed() && (page instanceof PageNode) && ((PageNode) page).getEmbedPage() == null) {
            RVLogger.d(TAG, "collect normal page on $page");
            page.setData(T2Store.class, t2Store);
            markPageT2Collected(page, Boolean.FALSE, Boolean.TRUE, null);
        } else if (!(page instanceof PageNode) || ((PageNode) page).getEmbedPage() == null || page.isUseForEmbed()) {
            if (!page.isUseForEmbed()) {
                return BridgeResponse.SUCCESS;
            }
            RVLogger.d(TAG, "collect embed page on $page");
            page.setData(T2Store.class, t2Store);
            Boolean bool = Boolean.TRUE;
            markPageT2Collected(page, bool, bool, t2Store);
        } else {
            RVLogger.d(TAG, "collect has embed page drop it");
        }
        return BridgeResponse.SUCCESS;
    }
}
