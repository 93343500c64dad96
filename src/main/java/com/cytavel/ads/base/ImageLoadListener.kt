package com.cytavel.ads.base

/**
 * Told whether a template's picture loaded.
 */
interface ImageLoadListener {
    fun success()

    fun fail(message: String)
}
