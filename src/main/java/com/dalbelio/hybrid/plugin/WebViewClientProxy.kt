/*
 * Wraps an existing APWebViewClient so that URL navigation can be handed to a HybridInterceptor
 * before the wrapped client sees it. shouldOverrideUrlLoading asks the interceptor first. On a
 * match, it lets the interceptor act with the view's context and reports the load as handled, so
 * the wrapped client is not consulted for that URL. Each other override shown here forwards its
 * arguments unchanged to client and passes back its return value. The proxy keeps no state beyond
 * its two constructor references.
 */
package com.dalbelio.hybrid.plugin

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.webkit.WebResourceResponse

import com.alipay.mobile.nebula.webview.APHttpAuthHandler
import com.alipay.mobile.nebula.webview.APSslErrorHandler
import com.alipay.mobile.nebula.webview.APWebResourceRequest
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient

/**
 * WebViewClient 代理类
 *
 * 用于拦截 URL 跳转。
 * 其他方法全部委托给原始 client 实现。
 */
class WebViewClientProxy(
    val client: APWebViewClient,
    private val interceptor: HybridInterceptor
) : APWebViewClient {

    /**
     * Interception needs both a non-null view, because its context goes to handlePostIntercept,
     * and a non-null url. If either is null, the call falls through to the wrapped client even
     * when the interceptor would have matched.
     */
    override fun shouldOverrideUrlLoading(view: APWebView?, url: String?): Boolean {
        if (view != null && url != null && interceptor.intercept(url)) {
            interceptor.handlePostIntercept(view.view.context, url)
            // Returning true marks the navigation as consumed, so the wrapped client's own
            // decision for an intercepted URL never runs.
            return true
        }
        // URLs the interceptor rejects keep whatever override decision the wrapped client makes,
        // including its handling of a null view or url.
        return client.shouldOverrideUrlLoading(view, url)
    }

    override fun doUpdateVisitedHistory(webView: APWebView?, url: String?, isReload: Boolean) {
        client.doUpdateVisitedHistory(webView, url, isReload)
    }

    override fun getJSBridge(): String? {
        return client.getJSBridge()
    }

    override fun getPageUrl(): String? {
        return client.getPageUrl()
    }

    override fun getRequestMap(): Map<*, *>? {
        return client.getRequestMap()
    }

    override fun onFirstVisuallyRender(webView: APWebView?) {
        client.onFirstVisuallyRender(webView)
    }

    override fun onFormResubmission(
        webView: APWebView?,
        dontResend: Message?,
        resend: Message?
    ) {
        client.onFormResubmission(webView, dontResend, resend)
    }

    override fun onLoadResource(webView: APWebView?, url: String?) {
        client.onLoadResource(webView, url)
    }

    override fun onPageFinished(webView: APWebView?, url: String?, time: Long) {
        client.onPageFinished(webView, url, time)
    }

    override fun onPageStarted(webView: APWebView?, url: String?, favicon: Bitmap?) {
        client.onPageStarted(webView, url, favicon)
    }

    override fun onReceivedError(
        webView: APWebView?,
        errorCode: Int,
        description: String?,
        url: String?
    ) {
        client.onReceivedError(webView, errorCode, description, url)
    }

    override fun onReceivedHttpAuthRequest(
        webView: APWebView?,
        handler: APHttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        client.onReceivedHttpAuthRequest(webView, handler, host, realm)
    }

    override fun onReceivedHttpError(
        webView: APWebView?,
        errorCode: Int,
        description: String?
    ) {
        client.onReceivedHttpError(webView, errorCode, description)
    }

    override fun onReceivedLoginRequest(
        webView: APWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        client.onReceivedLoginRequest(webView, realm, account, args)
    }

    override fun onReceivedResponseHeader(headers: Map<String, MutableList<String>>?) {
        client.onReceivedResponseHeader(headers)
    }

    /**
     * The SSL handler goes to the wrapped client untouched, so the choice to proceed or cancel
     * stays entirely with that client.
     */
    override fun onReceivedSslError(
        webView: APWebView?,
        handler: APSslErrorHandler?,
        error: SslError?
    ) {
        client.onReceivedSslError(webView, handler, error)
    }

    override fun onResourceFinishLoad(webView: APWebView?, url: String?, resourceType: Long) {
        client.onResourceFinishLoad(webView, url, resourceType)
    }

    override fun onResourceResponse(webView: APWebView?, responseMap: HashMap<String, String>?) {
        client.onResourceResponse(webView, responseMap)
    }

    override fun onScaleChanged(webView: APWebView?, oldScale: Float, newScale: Float) {
        client.onScaleChanged(webView, oldScale, newScale)
    }

    override fun onTooManyRedirects(
        webView: APWebView?,
        dontResend: Message?,
        resend: Message?
    ) {
        client.onTooManyRedirects(webView, dontResend, resend)
    }

    override fun onUnhandledKeyEvent(webView: APWebView?, event: android.view.KeyEvent?) {
        client.onUnhandledKeyEvent(webView, event)
    }

    override fun onWebViewEvent(webView: APWebView?, what: Int, data: Any?) {
        client.onWebViewEvent(webView, what, data)
    }

    /**
     * Resource-level interception is not routed through the interceptor; both overloads return the
     * wrapped client's response as is.
     */
    override fun shouldInterceptRequest(
        webView: APWebView?,
        request: APWebResourceRequest?
    ): WebResourceResponse? {
        return client.shouldInterceptRequest(webView, request)
    }

    override fun shouldInterceptRequest(
        webView: APWebView?,
        url: String?
    ): WebResourceResponse? {
        return client.shouldInterceptRequest(webView, url)
    }

    /**
     * Response interception is likewise left to the wrapped client, and its boolean result is
     * returned without change.
     */
    override fun shouldInterceptResponse(
        webView: APWebView?,
        responseMap: HashMap<String, String>?
    ): Boolean {
        return client.shouldInterceptResponse(webView, responseMap)
    }

    override fun shouldOverrideKeyEvent(webView: APWebView?, event: android.view.KeyEvent?): Boolean {
        return client.shouldOverrideKeyEvent(webView, event)
    }

    /**
     * This navigation variant skips the interceptor check, so URLs arriving here reach the wrapped
     * client even when intercept would match them.
     */
    override fun shouldOverrideUrlLoadingForUC(
        view: APWebView?,
        url: String?,
        type: Int
    ): Boolean {
        return client.shouldOverrideUrlLoadingForUC(view, url, type)
    }
}
