/*
 * Wraps an existing APWebViewClient so HTML can be served from a local cache and its loading
 * reported. Nearly every callback goes to originalClient first, so the wrapped client keeps its
 * behaviour. The few that see URLs containing ".html" then send a status code to callback and an
 * event to H5BoosterTracker. Both shouldInterceptRequest overloads read the config through
 * PreloadManager.loadConfig() on each request. When htmlCache is on they ask provider for a
 * stream, and a hit becomes a local response through buildLocalResponse. Anything not served
 * locally falls back to originalClient.shouldInterceptRequest.
 */
package com.cytavel.skbooster

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebResourceResponse
import com.alipay.mobile.nebula.webview.APHttpAuthHandler
import com.alipay.mobile.nebula.webview.APSslErrorHandler
import com.alipay.mobile.nebula.webview.APWebResourceRequest
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.util.HashMap

/**
 * callback receives 0 when an .html page starts, 1 when it finishes and 2 from either error
 * callback. A URL counts as .html if the text appears anywhere in it, so "a/index.html?v=2"
 * qualifies.
 */
class HtmlCacheWebViewClient(
        private val originalClient: APWebViewClient,
        private val provider: HtmlResourceProvider,
        private val callback: (code: Int) -> Unit
) : APWebViewClient {
    /**
     * Log tag used by every log call in this class.
     */
    private val tag = "H5Booster"

    // Wraps a locally cached HTML file as an uncached 200 response
    private fun buildLocalResponse(stream: FileInputStream): WebResourceResponse {
        // Content-Type repeats the mime type and charset passed below, and no-cache marks the
        // response as not reusable without revalidation.
        val headers = hashMapOf("Content-Type" to "text/html; charset=UTF-8", "Cache-Control" to "no-cache")
        // Status 200 with reason "OK". The stream is handed over unread and is not closed here, so
        // reading the response consumes it.
        return WebResourceResponse(
            "text/html",
            "UTF-8",
            HttpURLConnection.HTTP_OK,
            "OK",
            headers,
            stream
        )
    }

    /**
     * Pure delegation: this and the other overrides without .html handling pass their arguments to
     * originalClient unchanged and return its result.
     */
    override fun doUpdateVisitedHistory(webView: APWebView?, string: String?, boolean: Boolean) {
        originalClient.doUpdateVisitedHistory(webView, string, boolean)
    }

    override fun getJSBridge(): String? {
        return originalClient.jsBridge
    }

    override fun getPageUrl(): String? {
        return originalClient.pageUrl
    }

    override fun getRequestMap(): MutableMap<out Any?, out Any?>? {
        return originalClient.requestMap
    }

    override fun onFirstVisuallyRender(webView: APWebView?) {
        originalClient.onFirstVisuallyRender(webView)
    }

    override fun onFormResubmission(
            webView: APWebView?,
            dontResend: Message?,
            resend: Message?
    ) {
        originalClient.onFormResubmission(webView, dontResend, resend)
    }

    override fun onLoadResource(webView: APWebView?, string: String?) {
        originalClient.onLoadResource(webView, string)
    }

    override fun onPageFinished(webView: APWebView?, string: String?, long: Long) {
        originalClient.onPageFinished(webView, string, long)
        string?.let {
            if (it.contains(".html")) {
                Log.w(tag, "onPageFinished: $string time = $long")
                callback.invoke(1)
                H5BoosterTracker.trackHtmlLoadFinish(url = string, time = long)
            }
        }
    }

    /**
     * Only reports code 0; unlike finish and the errors, a page start is not sent to the tracker.
     */
    override fun onPageStarted(webView: APWebView?, string: String?, favicon: Bitmap?) {
        originalClient.onPageStarted(webView, string, favicon)
        string?.let {
            if (it.contains(".html")) {
                callback.invoke(0)
            }
        }
    }

    /**
     * Only the last string argument is checked for ".html" and tracked as the url. The first
     * string becomes the reason, or an empty string when it is null.
     */
    override fun onReceivedError(
            webView: APWebView?,
            int: Int,
            string: String?,
            s: String?
    ) {
        originalClient.onReceivedError(webView, int, string, s)
        s?.let {
            if (it.contains(".html")) {
                Log.e(tag, "onReceivedError: $string, and $s")
                callback.invoke(2)
                H5BoosterTracker.trackHtmlLoadError(url = s, reason = string ?: "")
            }
        }
    }

    override fun onReceivedHttpAuthRequest(
            webView: APWebView?,
            authHandler: APHttpAuthHandler?,
            x: String?,
            y: String?
    ) {
        originalClient.onReceivedHttpAuthRequest(webView, authHandler, x, y)
    }

    /**
     * Shares code 2 with onReceivedError, so callback cannot tell the two apart. The tracker gets
     * a fixed reason text rather than the int argument.
     */
    override fun onReceivedHttpError(
            webView: APWebView?,
            int: Int,
            string: String?
    ) {
        originalClient.onReceivedHttpError(webView, int, string)
        string?.let {
            if (it.contains(".html")) {
                Log.e(tag, "onReceivedHttpError: $string")
                callback.invoke(2)
                H5BoosterTracker.trackHtmlLoadError(url = string, reason = "onReceivedHttpError")
            }
        }
    }

    override fun onReceivedLoginRequest(
            webView: APWebView?,
            realm: String?,
            account: String?,
            args: String?
    ) {
        originalClient.onReceivedLoginRequest(webView, realm, account, args)
    }

    override fun onReceivedResponseHeader(string: MutableMap<String, List<String>>?) {
        originalClient.onReceivedResponseHeader(string)
    }

    override fun onReceivedSslError(
            webView: APWebView?,
            sslErrorHandler: APSslErrorHandler?,
            sslError: SslError?
    ) {
        originalClient.onReceivedSslError(webView, sslErrorHandler, sslError)
    }

    override fun onResourceFinishLoad(webView: APWebView?, string: String?, long: Long) {
        originalClient.onResourceFinishLoad(webView, string, long)
    }

    override fun onResourceResponse(
            webView: APWebView?,
            mutableMap: HashMap<String, String>?
    ) {
        originalClient.onResourceResponse(webView, mutableMap)
    }

    override fun onScaleChanged(webView: APWebView?, oldScale: Float, newScale: Float) {
        originalClient.onScaleChanged(webView, oldScale, newScale)
    }

    override fun onTooManyRedirects(
            webView: APWebView?,
            cancelMsg: Message?,
            continueMsg: Message?
    ) {
        originalClient.onTooManyRedirects(webView, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(webView: APWebView?, keyEvent: KeyEvent?) {
        originalClient.onUnhandledKeyEvent(webView, keyEvent)
    }

    override fun onWebViewEvent(webView: APWebView?, int: Int, any: Any?) {
        originalClient.onWebViewEvent(webView, int, any)
    }

    // Serves the page from the local cache when the html cache switch is on
    override fun shouldInterceptRequest(
            view: APWebView?,
            request: APWebResourceRequest?
    ): WebResourceResponse? {
        // A null request or a null url skips the cache and goes straight to originalClient.
        request?.url?.let {
            // The config is read again on every request, and a null config or androidConfig counts
            // as the switch being off.
            val config = PreloadManager.loadConfig()
            val isHtmlCacheOpen = config?.androidConfig?.htmlCache ?: false
            if (isHtmlCacheOpen) {
                // The provider receives the full URL text, query string included.
                val stream = provider.openResource(it.toString())
                if (stream != null) {
                    val response = buildLocalResponse(stream)
                    Log.d(tag, "request ${System.currentTimeMillis()} 使用本地资源: $it")
                    // Hits are tracked for any URL, while misses and switch-off cases below are
                    // tracked only for URLs containing ".html".
                    H5BoosterTracker.trackCustomSchemeExecute("custom", it.toString(), "")
                    return response
                } else {
                    if (it.toString().contains(".html")){
                        H5BoosterTracker.trackCustomSchemeExecute("system", it.toString(), "url未命中")
                    }
                }
            }else{
                if (it.toString().contains(".html")){
                    H5BoosterTracker.trackCustomSchemeExecute("system", it.toString(),"开关关闭了")
                }
            }
        }
        // Reached on a miss, when the switch is off, or for a null request; originalClient then
        // decides the response.
        return originalClient.shouldInterceptRequest(view, request)
    }

    /**
     * Same flow as the request overload, keyed by the raw URL string; a null string goes straight
     * to originalClient.
     */
    override fun shouldInterceptRequest(
            webView: APWebView?,
            string: String?
    ): WebResourceResponse? {
        string?.let {
            val config = PreloadManager.loadConfig()
            val isHtmlCacheOpen = config?.androidConfig?.htmlCache ?: false
            if (isHtmlCacheOpen) {
                val stream = provider.openResource(string)
                if (stream != null) {
                    val response = buildLocalResponse(stream)
                    Log.d(tag, "${System.currentTimeMillis()} 使用本地资源: $string")
                    H5BoosterTracker.trackCustomSchemeExecute("custom", it, "")
                    return response
                } else {
                    if (it.contains(".html")){
                        H5BoosterTracker.trackCustomSchemeExecute("system", it, "url未命中")
                    }
                }
            }else{
                if (it.contains(".html")){
                    H5BoosterTracker.trackCustomSchemeExecute("system", it,"开关关闭了")
                }
            }
        }
        return originalClient.shouldInterceptRequest(webView, string)
    }

    /**
     * Response interception stays entirely with originalClient, since the local cache acts only at
     * the request stage.
     */
    override fun shouldInterceptResponse(
            webView: APWebView?,
            mutableMap: HashMap<String, String>?
    ): Boolean {
        return originalClient.shouldInterceptResponse(webView, mutableMap)
    }

    override fun shouldOverrideKeyEvent(webView: APWebView?, keyEvent: KeyEvent?): Boolean {
        return originalClient.shouldOverrideKeyEvent(webView, keyEvent)
    }

    /**
     * URL overriding is left to originalClient, with no .html handling added here.
     */
    override fun shouldOverrideUrlLoading(webView: APWebView?, string: String?): Boolean {
        return originalClient.shouldOverrideUrlLoading(webView, string)
    }

    override fun shouldOverrideUrlLoadingForUC(
            webView: APWebView?,
            string: String?,
            int: Int
    ): Boolean {
        return originalClient.shouldOverrideUrlLoadingForUC(webView, string, int)
    }
}
