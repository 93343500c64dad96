package com.cytavel.bundlelibrary.phWeb.helper

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.support.WebViewFactory
import com.cytavel.startup.AppContextProvider

/**
 * Keeps set-up web views for the web container to reuse: obtain hands out an idle one (or a new
 * one made by WebViewFactory) bound to the caller's context; recycle blanks a view and keeps it,
 * up to MAX_IDLE, bound to the application.
 */
class WebViewPool private constructor() {

    private val idle = ArrayDeque<WebView>()

    @Synchronized
    fun obtain(context: Context?): WebView {
        val ctx: Context = context ?: requireNotNull(AppContextProvider.getApplication())
        val webView = idle.removeFirstOrNull()
        if (webView != null) {
            (webView.context as MutableContextWrapper).baseContext = ctx
            webView.clearHistory()
            return webView
        }
        val wrapper = MutableContextWrapper(ctx)
        return WebViewFactory().create(wrapper, WebView(wrapper))
    }

    @Synchronized
    fun recycle(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        val wrapper = webView.context as? MutableContextWrapper
        if (wrapper == null || idle.size >= MAX_IDLE) {
            webView.destroy()
            return
        }
        webView.stopLoading()
        webView.webChromeClient = null
        webView.loadUrl("about:blank")
        webView.clearHistory()
        wrapper.baseContext = wrapper.applicationContext
        idle.addLast(webView)
    }

    companion object {
        const val MAX_IDLE = 2
        private val INSTANCE = WebViewPool()

        @JvmStatic
        fun getInstance(): WebViewPool = INSTANCE
    }
}
