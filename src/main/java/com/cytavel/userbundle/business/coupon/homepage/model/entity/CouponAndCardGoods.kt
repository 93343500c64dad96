package com.cytavel.userbundle.business.coupon.homepage.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * A coupon pack or ride card on sale in the home page's coupon store: its picture, name, the
 * benefits it lists, prices and the page that sells it. Without an spuId it is given away
 * free; categoryId "101" is a bike card, "103" an e-bike card.
 */
data class CouponAndCardGoods(
    val spuId: String? = null,
    val categoryId: String? = null,
    val goodsName: String? = null,
    val picUrl: String? = null,
    val propertyList: List<String>? = null,
    val propertyDetailList: ArrayList<PropertyDetail>? = null,
    val salePrice: BigDecimal? = null,
    val originalPrice: BigDecimal? = null,
    val goodsDetailUrl: String? = null
) : Serializable
