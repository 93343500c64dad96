package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * desc    : 优惠券结果
 */
data class CouponAllResult(var lastPage:Boolean? = true,
                        var groups: List<CouponAllListResultItem>? = null,
                        val couponStore: CouponStoreBean? = null) :Serializable
