/*
 * Applies layout parameters and WebSettings to a WebView the caller supplies, then returns that
 * same instance. It turns on JavaScript and zoom gestures with no on-screen zoom buttons. It also
 * enables DOM storage, app cache and geolocation, allows mixed content in compatibility mode, and
 * appends the app's user-agent suffix.
 */
package com.cytavel.bundlelibrary.phWeb.initializer

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.web.WebConfig

/**
 * <pre>
 *     desc   : WebView设置相关
 * </pre>
 */
class WebViewSettingsInitializer {

    fun configureWebView(context: Context, webView: WebView): WebView {
        // Replaces any existing layout params so the WebView fills its parent.
        webView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // 调试模式
        if (WebConfig.DEBUG) {
            // This switch is static, so it applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val settings = webView.settings
        settings.apply {
            // 使用WideViewport将图片适合屏幕大小
            loadWithOverviewMode = true
            // 缩放到合适页面显示
            useWideViewPort = true
            // 启用缩放
            setSupportZoom(true)
            builtInZoomControls = true
            // 是否显示原生缩放按钮
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            savePassword = false

            // Appends to the current string, so configuring the same WebView twice adds the suffix
            // twice.
            userAgentString = userAgentString + AppInfoUtil.getUserAgent(context)
        }
        // Mixed-content mode only exists from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.apply {
            // 开启 DOM 本地存储功能
            domStorageEnabled = true

            // 8 * 1024 * 1024 = 8,388,608 bytes.
            setAppCacheMaxSize(8 * 1024 * 1024L) // 设置缓存大小 8MB
            setAppCachePath(context.cacheDir.absolutePath)
            allowFileAccess = true
            setAppCacheEnabled(true)
            // 开启地理位置定位
            setGeolocationEnabled(true)
        }
        return webView
    }

}
