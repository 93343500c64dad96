package com.cytavel.advertbundle.ads.homepage.giftcard

import com.cytavel.adapter.compose.BaseView

/**
 * The home page's "homepage_gift" section.
 */
class NewHomeGiftPositionImp : BaseView
