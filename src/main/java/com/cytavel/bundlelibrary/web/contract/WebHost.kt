package com.cytavel.bundlelibrary.web.contract

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A screen that owns a web view: the view itself, and how its clients and the view are made.
 */
interface WebHost {

    val currentWebView: WebView

    val webViewClient: WebViewClient

    fun createWebChromeClient(progressBarView: View): WebChromeClient

    fun createWebView(webView: WebView): WebView
}
