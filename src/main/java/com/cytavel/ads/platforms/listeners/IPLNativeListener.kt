/*
 * Lifecycle callbacks for a native ad; each receives the adapter concerned, and a failure also
 * carries a code and message.
 */
package com.cytavel.ads.platforms.listeners

interface IPLNativeListener {
    fun onAdLoaded(result: INativeResultAdapter)

    fun onAdClosed(result: INativeResultAdapter)

    fun onAdFailed(code: Int, msg: String, result: INativeResultAdapter)

    fun onAdShown(result: INativeResultAdapter)

    fun onAdClick(result: INativeResultAdapter)
}
