package com.cytavel.bundlelibrary.phWeb

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.bundlelibrary.phWeb.cache.ResourceCache

/**
 * The web container's page client: hands the page's load events to its PageListener, and with
 * resource optimisation on answers the page's requests from ResourceCache when it holds them.
 */
open class PhWebViewClient @JvmOverloads constructor(private val resourceOptimizeOpen: Boolean = true) : WebViewClient() {

    interface PageListener {
        fun onReceivedTitle(title: String?)

        fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

        fun onReceivedRequestError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

        fun onPageFinished(view: WebView?, url: String?)

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        fun shouldOverrideUrl(url: String?): Boolean

        fun onPageCommit(view: WebView?, url: String?)
    }

    private var pageListener: PageListener? = null

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageListener?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageListener?.onPageFinished(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        pageListener?.onPageCommit(view, url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        pageListener?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // The main frame's error comes on to the four-argument onReceivedError through super.
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame != true) {
            pageListener?.onReceivedRequestError(view, request, error)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return pageListener?.shouldOverrideUrl(url) ?: false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return pageListener?.shouldOverrideUrl(request?.url?.toString()) ?: false
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (resourceOptimizeOpen && request != null && "GET".equals(request.method, ignoreCase = true)) {
            ResourceCache.getInstance().get(request.url.toString())?.let { return it }
        }
        return super.shouldInterceptRequest(view, request)
    }
}
