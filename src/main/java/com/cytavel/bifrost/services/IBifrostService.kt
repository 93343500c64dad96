package com.cytavel.bifrost.services

import android.app.Activity
import android.content.Context

/**
 * The Bifrost hybrid container (mPaaS H5/mini programs), registered with the router.
 */
interface IBifrostService {

    fun addInitCallback(func: IBifrostInitCallback)

    fun initMPaaS(context: Context)

    fun setCustomUserAgent(userAgent: String)

    /** Opens an H5 page of the app in the hybrid container. */
    fun startHelloH5Url(context: Context, url: String?)

    /** Keeps the container's pages alive with the given screen; nothing to keep by default. */
    fun initKeepAlive(activity: Activity) {}
}
