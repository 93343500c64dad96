/*
 * Shows a web page as the content of a topic-and-button dialog. The Builder stores a URL, a
 * user-agent suffix and a background colour in a WebViewContent. create() passes that object to a
 * new AlertDialogWebViewProvider inside a ProviderDialog themed with MyDialogTheme.
 * createContentView inflates the WebView layout, sets it up through configureWebView, starts
 * loading the URL and wraps it in a transparent container. setupLayout then paints the root view
 * with the chosen colour, which shows behind the transparent WebView and wrapper.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * 展示网页内容的弹框
 */
open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProvider() {
    class WebViewContent : AlertParams() {
        /**
         * Appended to the WebView's default user agent rather than replacing it. A null value
         * appends nothing.
         */
        var userAgent: String? = null
        var url: String? = null
        var backgroundColor: Int = Color.WHITE
    }

    private fun contentState() = alertParams as WebViewContent
    /**
     * 给WebView设置参数
     *
     * @param context
     * @param webView
     * @param webUserAgent 追加到UserAgent末尾的内容
     */
    private fun configureWebView(context: Context, webView: WebView, webUserAgent: String?) {
        with(webView) {
            val settings = this.settings
            settings.loadWithOverviewMode = true//使用预览模式加载网页
            settings.useWideViewPort = true//是否调整图片至适合webView的大小
            settings.setSupportZoom(true)//是否需要支持双击缩放网页
            //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.javaScriptEnabled = true//开启javascript支持
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setNeedInitialFocus(false)
            settings.cacheMode = WebSettings.LOAD_NO_CACHE// 设置不用缓存
            settings.savePassword = false
            settings.domStorageEnabled = true//开启DOM storage(存储) API功能
            // 1024 × 1024 × 8 = 8,388,608 bytes.
            settings.setAppCacheMaxSize(1024 * 1024 * 8)//缓存最大容量，8M
            settings.allowFileAccess = true
            settings.setAppCacheEnabled(true)
            settings.setGeolocationEnabled(true)
            context.cacheDir?.let {
                settings.setAppCachePath(it.absolutePath)
            }
            //适配Android 5.0不允许http、https混合使用情况
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // The suffix is joined with no separator. For example, default agent "A" plus suffix "
            // B" gives "A B", so any space must already be part of webUserAgent.
            var userAgent = settings.userAgentString
            settings.userAgentString = "$userAgent${webUserAgent ?: ""}"
        }
    }

    override fun createContentView(context: Context): View? {
        // Without a URL this returns null and no WebView is inflated or loaded.
        if (contentState().url == null) {
            return null
        }
        val webViewContainer = LayoutInflater.from(context).inflate(R.layout.dialog_web_view_content, null)
        (webViewContainer.findViewById(R.id.wv_dialog_web_view) as WebView).apply {
            setViewTag(TAG_CONTENT_WEB_VIEW)
            // Kept transparent so the colour set on rootViews in setupLayout shows through the
            // WebView area.
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = WebChromeClient()//获取Html网页中的JavaScript中的消息，如console
            webViewClient = WebViewClient()//客户端接收关于网页本身的通知
            configureWebView(context, this, contentState().userAgent)
            loadUrl(contentState().url ?: "")
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            addView(
                webViewContainer,
                -1,
                -2
            )
        }
    }

    override fun setupLayout(
        context: Context,
        rootViews: RelativeLayout,
        iconView: View?,
        titleView: View?,
        contentView: View?,
        footBtnView: View?
    ) {
        super.setupLayout(context, rootViews, iconView, titleView, contentView, footBtnView)
        // Runs after super.setupLayout, so this colour replaces any background the base call may
        // have given rootViews.
        rootViews.setBackgroundColor(contentState().backgroundColor)
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(0)
        }

        override fun createAlertParams(): AlertParams {
            return WebViewContent()
        }

        fun setBackgroundColor(color: Int): Builder {
            (alertParams as WebViewContent).backgroundColor = color
            return this
        }

        fun setUrl(url: String): Builder {
            (alertParams as WebViewContent).url = url
            return this
        }

        fun setUserAgent(userAgent: String?): Builder {
            (alertParams as WebViewContent).userAgent = userAgent
            return this
        }

        /**
         * The provider shares the Builder's params object by reference. Unlike the edit-text
         * dialog, this one passes MyDialogTheme as the dialog style.
         */
        override fun create(): ProviderDialog {
            return ProviderDialog(
                context,
                style = R.style.MyDialogTheme,
                provider = AlertDialogWebViewProvider().apply {
                    this.alertParams = this@Builder.alertParams
                }
            )
        }
    }
}
