/*
 * Bundles the context, web view, hybrid service and callback handler for one hybrid request; every
 * field starts null and may stay null, so callers must check each before use.
 */
package com.cytavel.routerprotocol.service.driverauth.model

import android.content.Context

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallbackHandler

class ServiceCallContext {

    /**
     * Activity或者Fragment Context,可能为空
     */
    var context: Context? = null

    /**
     * 唯一的WebView可能为空
     */
    var webView: IWebView? = null

    /**
     * hybrid回调服务
     */
    var baseHybridService: BaseHybridService? = null

    /**
     * 唯一标识某一次Hybrid请求
     */
    var jsCallbackHandler: JsCallbackHandler? = null
}
