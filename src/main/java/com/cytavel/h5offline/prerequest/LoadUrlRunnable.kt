/*
 * Wraps one loadUrl call on a web view as a postable Runnable.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.IWebView

internal class LoadUrlRunnable(private val view: IWebView, private val script: String) : Runnable {
    override fun run() {
        view.loadUrl(script)
    }
}
