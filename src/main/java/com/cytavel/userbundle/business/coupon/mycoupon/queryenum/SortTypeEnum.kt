package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/**
 * How the coupon list is ordered (sortTypeList): newest received first, or soonest to expire
 * first.
 */
enum class SortTypeEnum(val code: String) {
    GRANT_TIME("GRANT_TIME"),
    EXPIRE_TIME("EXPIRE_TIME")
}
