package com.cytavel.homepage.preload.model

/**
 * What a home card's preload hands back: the images to fetch ahead of showing the card.
 */
class HomePreloadEntity {
    var preloadImages: ArrayList<HomePreloadImage> = arrayListOf()
}
