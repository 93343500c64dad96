package com.cytavel.userbundle.business.coupon.homepage.model.entity

import java.io.Serializable

/**
 * The home page's coupon store: the goods it shows and the store's own page ("see more").
 */
data class HomePageStoreInfo(
    var homeUrl: String? = null,
    var couponAndCardGoodsList: List<CouponAndCardGoods>? = null
) : Serializable
