/*
 * Loads a native ad of a given size and id, and reports the outcome through an IPLNativeListener.
 */
package com.cytavel.ads.platforms.listeners

interface INativeAdLoader {
    fun load(width: Float, height: Float, adId: String, listener: IPLNativeListener)

    fun getLoadedNativeResultAdapter(): INativeResultAdapter?

    fun release()

    fun onResume()

}
