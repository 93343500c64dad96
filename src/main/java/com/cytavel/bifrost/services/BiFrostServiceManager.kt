package com.cytavel.bifrost.services

import android.app.Activity
import com.cytavel.router.Router

/**
 * Finds the Bifrost container service through the router; null while none is registered.
 */
object BiFrostServiceManager {

    @JvmStatic
    fun getBiFrostService(): IBifrostService? = Router.getService(IBifrostService::class.java)

    /** Lets the registered container keep its pages alive with the launcher screen. */
    @JvmStatic
    fun initKeepAlive(activity: Activity) {
        getBiFrostService()?.initKeepAlive(activity)
    }
}
