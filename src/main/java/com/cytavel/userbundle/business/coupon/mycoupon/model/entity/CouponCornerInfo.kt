package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * desc   :优惠券右上角标签
 */
data class CouponCornerInfo(
    var cornerName: String? = null,
    var vipName: String? = null,
    var vipType: String? = null
) : Serializable
