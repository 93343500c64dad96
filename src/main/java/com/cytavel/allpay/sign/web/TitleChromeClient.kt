package com.cytavel.allpay.sign.web

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 页面标题交给监听；进度条在加载完成时隐藏
 */
class TitleChromeClient(private val progressView: View?) : WebChromeClient() {

    private var titleListener: ((String?) -> Unit)? = null

    fun setTitleListener(listener: (String?) -> Unit) {
        titleListener = listener
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        titleListener?.invoke(title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }
}
