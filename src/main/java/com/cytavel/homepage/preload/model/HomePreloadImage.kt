package com.cytavel.homepage.preload.model

/**
 * One image to fetch ahead, at the size the card shows it.
 */
class HomePreloadImage {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0

    /** Scaled to cover the whole size, the overflow cut off. */
    var centerOutside: Boolean = false
        private set

    fun centerOutside(): HomePreloadImage = apply { centerOutside = true }
}
