package com.cytavel.advertbundle.ads.homepage.banner

import com.cytavel.adapter.compose.BaseView

/**
 * The home page's "homepage_banner" section.
 */
class HomePageBannerAdapterImp : BaseView
