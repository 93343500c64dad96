package com.cytavel.bifrost.services

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * The Bifrost hybrid container (mPaaS H5/mini programs), registered with the router.
 */
interface IBifrostService {

    fun addInitCallback(func: IBifrostInitCallback)

    fun initMPaaS(context: Context)

    fun setCustomUserAgent(userAgent: String)

    /** Opens an H5 page of the app in the hybrid container. */
    fun startHelloH5Url(context: Context, url: String?)

    /**
     * Makes a container page for url off screen; the ready listener gets its web view delegate, the
     * error listener the failure.
     */
    fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    )

    /** Stops keeping the tiny app's pages from closing or going back; none are kept by default. */
    fun removeInterceptCloseAndBack(appId: String, pageUrls: List<String>) {}

    /** Keeps the container's pages alive with the given screen; nothing to keep by default. */
    fun initKeepAlive(activity: Activity) {}
}
