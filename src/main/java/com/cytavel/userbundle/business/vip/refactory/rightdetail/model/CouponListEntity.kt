package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

/**
 * The coupons a gift gave, their number and the page that lists them.
 */
data class CouponListEntity(
    var couponPackages: ArrayList<CouponEntity>? = null,
    var couponCount: Int = 0,
    var url: String? = null
)
