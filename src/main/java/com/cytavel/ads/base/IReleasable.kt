package com.cytavel.ads.base

/**
 * A view that holds resources (players, loaders) to free when its ad view is destroyed.
 */
interface IReleasable {
    fun release()
}
