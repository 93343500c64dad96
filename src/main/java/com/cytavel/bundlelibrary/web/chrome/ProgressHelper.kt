package com.cytavel.bundlelibrary.web.chrome

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * The web container's chrome client: draws the page's load progress on the progress bar view
 * (a ProgressBar, or any view grown from the left); hands page titles to the title listener and
 * file choosers to the listener. statusBarHeight is the height of the screen's status bar.
 */
open class ProgressHelper(private val progressBarView: View, val statusBarHeight: Int) : WebChromeClient() {

    /** Opens the system file chooser for a page's file input. */
    interface FileChooserListener {
        fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean
    }

    private var visible = true
    private var titleListener: ((String) -> Unit)? = null
    private var listener: FileChooserListener? = null

    fun setVisible(visible: Boolean) {
        this.visible = visible
        progressBarView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitleListener(listener: (String) -> Unit) {
        titleListener = listener
    }

    fun setListener(listener: FileChooserListener?) {
        this.listener = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (!visible) {
            return
        }
        if (progressBarView is ProgressBar) {
            progressBarView.progress = newProgress
        } else {
            progressBarView.pivotX = 0f
            progressBarView.scaleX = newProgress / 100f
        }
        progressBarView.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (title != null) {
            titleListener?.invoke(title)
        }
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        val chooser = listener ?: return false
        if (filePathCallback == null || fileChooserParams == null) {
            return false
        }
        return chooser.onShowFileChooser(filePathCallback, fileChooserParams)
    }
}
