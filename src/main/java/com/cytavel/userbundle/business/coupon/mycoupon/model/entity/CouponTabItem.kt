package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * desc   :优惠券Tabitem的bean
 */
data class CouponTabItem(
    var couponTabName: String? = null,
    var couponTabCode: Int = -1,
    var businessType: Int? = null
) : Serializable
