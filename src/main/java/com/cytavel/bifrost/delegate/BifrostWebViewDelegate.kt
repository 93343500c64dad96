/*
 * Adapts an H5Page to IBifrostWebViewDelegate by forwarding view, lifecycle and navigation calls
 * to its web view, each returning a default or doing nothing when the web view is null.
 * registerJSBridge creates the HybridControl that onDestory and handleOnActivityResult forward to,
 * so those two do nothing until it has been called with an activity.
 */
package com.cytavel.bifrost.delegate

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alipay.mobile.h5container.api.H5Page
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

class BifrostWebViewDelegate(var h5Page: H5Page) : IBifrostWebViewDelegate {

    private var hybridControl: HybridControl? = null

    override fun getContentView(): View {
        return h5Page.contentView
    }


    override fun onResumed() {
        h5Page.webView?.onResume()
    }

    override fun onPaused() {
        h5Page.webView?.onPause()
    }

    override fun onDestory() {
        hybridControl?.onDestroy()
    }


    /**
     * The argument is unused; the web view's current progress is returned, or 0 when there is no
     * web view.
     */
    override fun getProgress(progress: Int): Int {
        return h5Page.webView?.progress ?: 0
    }

    override fun canGoBack(): Boolean  = h5Page.webView?.canGoBack() ?: false

    override fun goBack() {
        h5Page.webView?.goBack()
    }

    override fun reload() {
        h5Page.webView?.reload()
    }

    override fun loadUrl(url: String) {
        h5Page.webView?.loadUrl(url)
    }

    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }


    /**
     * A null activity leaves hybridControl unset; calling again replaces it and registers the new
     * instance under the same name.
     */
    fun registerJSBridge(activity: Activity?) {
        if (activity == null) {
            return
        }
        //注册jsbridge
        hybridControl = HybridControl(
            activity,
            HybridActivityHost(activity),
            h5Page.webView,
            h5Page
        )
        // Page scripts reach the HybridControl through the global JavaScript object named
        // AppFunctions.
        h5Page.webView?.addJavascriptInterface(
            hybridControl,
            "AppFunctions"
        )


    }


}
