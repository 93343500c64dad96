package com.cytavel.allpay.sign.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 把页面加载进度与跳转交给页面监听
 */
class PageLoadClient : WebViewClient() {

    interface PageListener {
        fun onPageStarted(url: String?)
        fun onPageFinished(view: WebView?, url: String?)
        fun onReceivedError()
        fun shouldOverrideUrlLoading(url: String?): Boolean
    }

    private var pageListener: PageListener? = null

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageListener?.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageListener?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only the main document's failure shows the error page.
        if (request?.isForMainFrame != false) {
            pageListener?.onReceivedError()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return pageListener?.shouldOverrideUrlLoading(request?.url?.toString()) ?: false
    }
}
