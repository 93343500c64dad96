package com.cytavel.bifrost.services

import android.content.Context

/**
 * The Bifrost hybrid container (mPaaS H5/mini programs), registered with the router.
 */
interface IBifrostService {

    fun addInitCallback(func: IBifrostInitCallback)

    fun initMPaaS(context: Context)

    fun setCustomUserAgent(userAgent: String)
}
