/*
 * Builds an alert dialog whose content area shows a web page loaded from a URL. The nested Builder
 * stores the URL, user agent and background colour in a WebViewContent made by createParams, and
 * createDialog passes that same object to a new provider wrapped in a ProviderDialog with a legacy
 * dialog style. createContentView inflates the web view layout, configures the WebView, starts
 * loading and wraps the result in a transparent LinearLayout; setupLayout then paints the dialog
 * root with the chosen colour.
 */
package com.cytavel.ui.app.dialog.v2

import com.cytavel.ui.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.app.dialog.ProviderDialog

@SuppressLint("SetJavaScriptEnabled")
open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {

    class WebViewContent : AlertParams() {

        var url: String? = null //链接

        /**
         * Applied to the dialog root in setupLayout, not to the WebView, which is made
         * transparent.
         */
        var backgroundColor = Color.WHITE // 如不设置默认为白色

        var userAgent: String? = null //用户代理
    }

    //当前弹窗的网页参数
    private fun webViewContent(): WebViewContent {
        // Throws ClassCastException unless createDialog has first set alertParams to a
        // WebViewContent.
        return alertParams as WebViewContent
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        webView.settings.apply {
            //设置支持缩放
            setLoadWithOverviewMode(true)
            // Together with overview mode, lays pages out at their own viewport width and zooms
            // out to fit the dialog.
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            displayZoomControls = false

            // 启用JavaScript
            javaScriptEnabled = true
            // 设置布局算法
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            // 允许JavaScript通过window.open打开新窗口
            javaScriptCanOpenWindowsAutomatically = true
            // 不设置初始焦点
            setNeedInitialFocus(false)

            cacheMode = WebSettings.LOAD_NO_CACHE

            //不保存密码数据
            savePassword = false
            //开启DomStorage
            domStorageEnabled = true
            //允许缓存，并指定缓存目录
            setAppCacheMaxSize((1024 * 1024 * 8).toLong())
            //设置可以访问文件
            allowFileAccess = true
            //使能开启缓存
            setAppCacheEnabled(true)

            //允许地理定位
            setGeolocationEnabled(true)

            // The app cache path is set only when the cache directory is available.
            context.getCacheDir()?.let {
                setAppCachePath(it.absolutePath)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //混合模式（Https与Http共存，仅允许被动内容）
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // Appends to the WebView's default user agent rather than replacing it; no separator
            // is added, so a caller wanting a space must include it, and null appends nothing.
            userAgentString += userAgent ?: ""
        }
    }

    override fun createContentView(context: Context): View? {
        // With no URL, no web view is created or loaded and null is returned as the content view.
        if (webViewContent().url == null) return null
        val inflate = LayoutInflater.from(context).inflate(R.layout.qb_layout_dialog_web_view, null)
        val webView: WebView = inflate.findViewById(R.id.qb_ui_web_view)
        setViewTag(webView, "tag_content_web_view")

        // Transparent, so the root colour set in setupLayout shows behind the page.
        webView.setBackgroundColor(0x00000000)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        configureWebView(context, webView, webViewContent().userAgent)

        // Loading starts here, before the view is attached to the dialog.
        webView.loadUrl(webViewContent().url ?: "")

        return LinearLayout(context).apply {
            orientation=LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            addView(inflate,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        contentView: View?,
        messageView: View?,
        buttonView: View?
    ) {
        super.setupLayout(context, rootView, titleView, contentView, messageView, buttonView)
        // Set after the base layout runs, so this colour is the last background applied to the
        // root.
        rootView.setBackgroundColor(webViewContent().backgroundColor)
    }

    class Builder constructor(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setUrl(url: String): Builder {
            (params as WebViewContent).url = url
            return this
        }

        fun setUserAgent(userAgent: String?): Builder {
            (params as WebViewContent).userAgent = userAgent
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            (params as WebViewContent).backgroundColor = color
            return this
        }

        override fun createParams(): AlertParams {
            // Makes params a WebViewContent, which every setter above casts to.
            return WebViewContent()
        }


        override fun createDialog(): ProviderDialog {
            // Unlike the text-field builder, passes an explicit dialog style, and shares the
            // builder's params object with the new provider.
            return ProviderDialog(this.context, R.style.QBUIAlertDialog_Legacy, AlertDialogWebViewProvider().apply {
                this.alertParams = this@Builder.params
            })
        }
    }

}
