package com.cytavel.advertbundle.ads.homepage.banner

import com.cytavel.adapter.compose.BaseView

/**
 * The home page's "homepage_banner_3" section; the Lego card of the same key is [HomePageBannerCard].
 */
class HomePageBannerAdapterV3 : BaseView
