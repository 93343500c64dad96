package com.cytavel.bifrost.services

import com.cytavel.router.Router

/**
 * Finds the Bifrost container service through the router; null while none is registered.
 */
object BiFrostServiceManager {

    @JvmStatic
    fun getBiFrostService(): IBifrostService? = Router.getService(IBifrostService::class.java)
}
