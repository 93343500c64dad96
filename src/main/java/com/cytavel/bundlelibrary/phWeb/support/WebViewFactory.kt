package com.cytavel.bundlelibrary.phWeb.support

import android.content.Context
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.initializer.WebViewSettingsInitializer

/**
 * Sets a web view up for the web container (its layout, settings and user agent).
 */
class WebViewFactory {

    fun create(context: Context, webView: WebView): WebView {
        return WebViewSettingsInitializer().configureWebView(context, webView)
    }
}
