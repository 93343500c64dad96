/*
 * Nebula H5 plugin that wires native helpers into a page on its first "h5PageShouldLoadUrl" event
 * for each web view. That setup builds a HybridControl and exposes it to page JavaScript as
 * "AppFunctions". If the page params carry a hybrid_intercept string, it also swaps the web view
 * client for a WebViewClientProxy built around a configured HybridInterceptor. Activity results go
 * to the latest HybridControl through a callback registered in onInitialize and removed in
 * onRelease.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridDefaultHost
import com.cytavel.bifrost.services.BiFrostServiceManager

import java.util.concurrent.atomic.AtomicBoolean

class JSAPIAdapterPlugin : H5SimplePlugin() {

    private var h5BridgeContext: H5BridgeContext? = null
    private var lastWebView: APWebView? = null
    /**
     * Together with lastWebView, this limits setup to once per web view.
     */
    private var isLoaded = AtomicBoolean(false)
    private var hybridControl: HybridControl? = null


    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    /**
     * Returns false on every path.
     */
    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        Log.d("BiFrostPluginIntercept", "JSAPIAdapterPlugin params?.size() ${event.h5page?.params?.size()} \n bifrost_is_h5_View : ${event.h5page?.params?.get("bifrost_is_h5_View")?: "NO"} ")
        // Pages flagged "YES" skip everything below, including the lastWebView update.
        if ((event.h5page?.params?.get("bifrost_is_h5_View")?: "") == "YES") {
            return false
        }

        // A different web view means a new page, so the bridge has to be set up again.
        lastWebView?.let {
            if (it != event.h5page.webView) {
                isLoaded.set(false)
            }
        }
        lastWebView = event.h5page.webView
        // compareAndSet lets only the first matching event do setup, so repeated loads in the same
        // web view are skipped.
        if ("h5PageShouldLoadUrl" == action && isLoaded.compareAndSet(false, true)) {
            h5BridgeContext = context
            // Falls back to the service's lastActivity, but HybridControl below still receives
            // context?.activity, which may be null.
            val activity = context?.activity ?: BiFrostServiceManager.getBiFrostService().lastActivity
            val hybridHost = if (activity != null) HybridActivityHost(activity) else HybridDefaultHost(activity)
            hybridControl = HybridControl(context?.activity, hybridHost, event.h5page.webView, event.h5page)
            val appId = event.h5page?.pageData?.appId
            event.h5page?.let {
                if (it.params != null) {
                    val hybridInterceptString = it.params.getString(HybridInterceptor.HYBRID_INTERCEPT)
                    // The proxy is given the existing client, and it replaces that client only
                    // when this key is present.
                    if (hybridInterceptString != null) {
                        val interceptor = HybridInterceptor()
                        interceptor.setExtraData(hybridInterceptString)
                        val apWebViewClient = it.apWebViewClient
                        val proxy = WebViewClientProxy(apWebViewClient, interceptor)
                        it.webView.webViewClient = proxy
                    }
                }
            }
            event.h5page.webView.addJavascriptInterface(hybridControl,"AppFunctions")
        }
        return false
    }
    /**
     * A single stored instance lets onRelease remove exactly what onInitialize registered;
     * hybridControl is read at call time, so results reach the newest control.
     */
    var onH5ActivityResult = OnH5ActivityResult { requestCode, resultCode, data -> hybridControl?.handleOnActivityResult(requestCode, resultCode, data) }

    override fun onInitialize(node: H5CoreNode?) {
        super.onInitialize(node)
        H5ActivityResultManager.getInstance().put(onH5ActivityResult)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction("h5PageShouldLoadUrl")
    }

    override fun onRelease() {
        super.onRelease()
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult)
        hybridControl?.onDestroy()
    }
}
