package com.cytavel.userbundle.constants

/**
 * The coupon lists' couponStatus: usable coupons (the default list), used ones and expired ones.
 */
object CouponSortType {
    const val VALID_COUPON_STATUS = 0
    const val DEFAULT_STATUS = VALID_COUPON_STATUS
    const val USED = 1
    const val EXPIRED = 2
}
