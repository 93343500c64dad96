/*
 * Holds one page of the coupon-list response: its entries, last-page flag, shared tab style file,
 * store info and banner id.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class NewCouponListResult(
    var myUserCouponDTOList: ArrayList<NewCouponBean>? = null,
    var lastPage: Boolean? = false,
    var styleUrl: String? = "",//优惠券tab颜色统一样式文件
    var couponStore: CouponStoreBean? = null,
    var bannerId: String? = ""
) : Serializable {

    /**
     * Declared in the body, so it is left out of equality and copy. It starts at page 1.
     */
    var curPageIndex: Int = 1

}
