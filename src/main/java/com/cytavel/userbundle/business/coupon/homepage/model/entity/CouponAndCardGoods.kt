package com.cytavel.userbundle.business.coupon.homepage.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * A coupon pack or ride card on sale in the home page's coupon store: its picture, name, the
 * benefits it lists, prices and the page that sells it. Without an spuId it is given away
 * free; categoryId "101" is a bike card, "103" an e-bike card.
 */
data class CouponAndCardGoods(
    var spuId: String? = null,
    var categoryId: String? = null,
    var goodsName: String? = null,
    var picUrl: String? = null,
    var propertyList: List<String>? = null,
    var propertyDetailList: ArrayList<PropertyDetail>? = null,
    var salePrice: BigDecimal? = null,
    var originalPrice: BigDecimal? = null,
    var goodsDetailUrl: String? = null
) : Serializable
