package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * desc    : 优惠券结果
 */
data class CouponListResult(
    var coupons: ArrayList<CouponItem>? = null,
    var lastPage: Boolean = false,
    var couponStore: CouponStoreBean? = null
) : Serializable
