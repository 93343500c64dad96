package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * One coupon of the user's list: its names, dates (yyyy-MM-dd), value (an amount above a
 * threshold, or a discount capped at maxDiscountAmount), where it is used (usePort 1 the app, 2
 * Alipay, 3 WeChat), an activity coupon's code and prompt (propertyType 5), and the list's own
 * state (_indexView, its 1-based place; expand, whether its description is open).
 */
data class CouponItem(
    var guid: String? = null,
    var name: String? = null,
    var couponName: String? = null,
    var businessName: String? = null,
    var startTime: String? = null,
    var startDate: String? = null,
    var validDate: String? = null,
    var endDate: String? = null,
    var expireNotifyWords: String? = null,
    var desc: String? = null,
    var cornerName: String? = null,
    var isFreeOrderCoupon: Boolean = false,
    var propertyType: Int = 0,
    var couponType: Int = 0,
    var couponCalculateType: Int = 0,
    var amount: BigDecimal? = null,
    var couponThreshold: BigDecimal? = null,
    var discount: BigDecimal? = null,
    var maxDiscountAmount: BigDecimal? = null,
    var usePort: Int = 1,
    var isUsable: Boolean = true,
    var logo: String? = null,
    var activityType: Int = 0,
    var activityPrompt: String? = null,
    var couponCode: String? = null,
    var targetUrl: String? = null
) : Serializable {

    var _indexView: Int? = null
    var expand: Boolean = false

    val couponNameSafely: String
        get() = if (!name.isNullOrEmpty()) name!! else couponName ?: ""
}

/**
 * What the coupon list's tracking reports of a coupon: its batch, name, business and place.
 */
fun CouponItem.getBusinessInfo(): HashMap<String, String>? = hashMapOf(
    "coupon_batch" to (guid ?: ""),
    "coupon_name" to couponNameSafely,
    "business_name" to (businessName ?: ""),
    "content_rank" to (_indexView?.toString() ?: "")
)
