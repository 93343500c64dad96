/*
 * Adapts a ResponseCallback to IAdsResponseAdapter, reading the status code and success flag from
 * it on every access.
 */
package com.cytavel.ads.adapters

import com.cytavel.magiccube.v2.click.net.ResponseCallback

class DefaultAdsResponseAdapter(private val responseAdapter: ResponseCallback) : IAdsResponseAdapter {
    override val responseCode: Int
        get() = responseAdapter.response().code
    override val isSuccess: Boolean
        get() = responseAdapter.isSuccessful()
}
