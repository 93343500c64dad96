package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/**
 * Which coupons the list keeps (filterTypeList): those given free, or those bought.
 */
enum class FilterTypeEnum(val code: String) {
    FREE_COUPON("FREE_COUPON"),
    BUY_COUPON("BUY_COUPON")
}
