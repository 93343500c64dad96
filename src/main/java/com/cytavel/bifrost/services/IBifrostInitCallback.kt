package com.cytavel.bifrost.services

/**
 * Told once the Bifrost (mPaaS) container has finished starting, successfully or not.
 */
interface IBifrostInitCallback {
    fun initFinish(success: Boolean, message: String)
}
