/*
 * Injects a bundled Ajax hook script into each page once loading has progressed, and leaves
 * resource requests unchanged. A flag set on page start is cleared by the first progress report
 * above 30, so the script runs once per page load. The evaluation result is only logged.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.graphics.Bitmap
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.h5offline.interceptor.ResourceInterceptor
import com.cytavel.publicbundle.logging.Logger2
import org.apache.commons.io.IOUtils

/**
 * 混合应用中的Ajax请求拦截器
 */
internal class PhAjaxInterceptor(context: Context) : ResourceInterceptor {
    private var pageLoading = false
    private var hookScript: String

    init {
        // Read from assets at construction, so a missing file makes creating the interceptor fail
        // rather than each later injection.
        hookScript = context.assets.open("hook_ajax_offline.js").use { IOUtils.toString(it) }
    }

    override fun interceptRequest2(
            view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        Logger2.debug("H5Offline", "PhAjaxInterceptor. interceptRequest() url")
        // Returning null supplies no substitute response, which leaves every request to the normal
        // loading path.
        return null
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // 页面开始加载后，进度超过 30 时注入一次 hook 脚本
        if (newProgress > 30 && pageLoading) {
            Logger2.error("H5Offline", "onProgressChanged. newProgress=$newProgress flag=$pageLoading")
            pageLoading = false
            // Posting defers the evaluation onto the view's message queue instead of running it
            // inside the progress callback.
            view?.post { view.evaluateJavascript(hookScript, EvaluateJsCallback) }
        }
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?, client: WebViewClient?) {
        pageLoading = true
        Logger2.debug("H5Offline", "onPageStart:$url")
    }

    override fun onPageFinished(view: WebView?, url: String?, client: WebViewClient?) {
        Logger2.debug("H5Offline", "onPageFinished:$url")
    }

    private object EvaluateJsCallback : ValueCallback<String> {

        override fun onReceiveValue(value: String?) {
            logResult(value)
        }

        private fun logResult(result: String?) {
            Logger2.error("H5Offline", "evaluateJavascript:$result")
        }
    }
}
