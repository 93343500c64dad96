package com.cytavel.ads.base

/**
 * Told whether an ad view's load gave an ad to show.
 */
open class OnAdEventListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}
}
