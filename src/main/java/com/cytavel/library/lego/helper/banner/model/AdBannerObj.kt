package com.cytavel.library.lego.helper.banner.model

/**
 * Module data of a banner card (module type 4): its banner config.
 */
class AdBannerObj {
    var bannerConfig: AdBannerEntity? = null
}
