package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * Told of clicks inside a creative (named events) and of the answers to its requests.
 */
interface AdInteractiveListener {
    fun onAdInnerClick(event: String)

    fun onAdInteractiveResult(adsResponseAdapter: IAdsResponseAdapter)
}
