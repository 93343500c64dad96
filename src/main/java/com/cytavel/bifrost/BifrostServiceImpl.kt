package com.cytavel.bifrost

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostService
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost

/**
 * The Bifrost container service (BiFrostServiceRegistry registers it for IBifrostService): starts
 * the H5 container of the mPaaS framework agent once, tells the init callbacks how that went, and
 * opens H5 pages in it.
 */
class BifrostServiceImpl : IBifrostService {

    private val LOG_TAG = "BifrostServiceImpl"

    private val finishInitCallbacks: MutableList<IBifrostInitCallback> = mutableListOf()

    @Volatile
    private var hasInit = false

    @Volatile
    private var successInit = false

    private var customUserAgent: String? = null

    override fun addInitCallback(func: IBifrostInitCallback) {
        synchronized(finishInitCallbacks) {
            finishInitCallbacks.add(func)
        }
    }

    /**
     * Finds the framework's H5 service; the container is ready when it is there. Each callback
     * added so far hears the result, on the calling thread.
     */
    override fun initMPaaS(context: Context) {
        synchronized(this) {
            if (hasInit) {
                return
            }
            hasInit = true
        }
        successInit = h5Service() != null
        val message = if (successInit) "" else "H5Service not found"
        Logger2.info(LOG_TAG, "initMPaaS success = $successInit")
        val callbacks = synchronized(finishInitCallbacks) { finishInitCallbacks.toList() }
        callbacks.forEach { it.initFinish(successInit, message) }
    }

    /** Added to the user agent of each page this container makes. */
    override fun setCustomUserAgent(userAgent: String) {
        customUserAgent = userAgent
    }

    /** Opens url in the app's H5 web screen. */
    override fun startHelloH5Url(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (!hasInit) {
            initMPaaS(context)
        }
        UrlRouter.with(context).url(url).setType(UrlRouter.TYPE_WEB).start()
    }

    override fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {
        if (!hasInit) {
            initMPaaS(activity?.applicationContext ?: return)
        }
        try {
            val h5Service = h5Service() ?: throw IllegalStateException("H5Service not found")
            val bundle = H5Bundle()
            val mParams = params ?: Bundle()
            if (!TextUtils.isEmpty(appId)) {
                mParams.putString("appId", appId)
            }
            mParams.putString("url", url)
            mParams.putString("bifrost_is_h5_View", "YES")
            bundle.params = mParams
            h5Service.createPageAsync(activity, bundle) {
                val webView = it.webView
                val control = HybridControl(activity, HybridActivityHost(activity), webView, it)
                webView.addJavascriptInterface(control, "AppFunctions")
                customUserAgent?.let { ua ->
                    (it.contentView as? WebView)?.settings?.apply { userAgentString = "$userAgentString $ua" }
                }
                val delegate = BifrostWebViewDelegate(it)
                delegate.registerJSBridge(activity)
                try {
                    h5PageReadyListener?.invoke(delegate)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            h5PageErrorListener?.invoke(e)
        }
    }

    private fun h5Service(): H5Service? =
        LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(H5Service::class.java.name) as? H5Service
}
