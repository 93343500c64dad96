package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * A coupon of the wallet's coupon card: type 1 (amount), 2 (discount), 3 (amount over a threshold);
 * property type 5 is a code coupon (its code is copied, its logo shown); -99 is a placeholder.
 */
data class CouponBean(
    var couponType: Int = 0,
    var propertyType: Int? = null,
    var couponName: String? = null,
    var amount: BigDecimal? = null,
    var discount: BigDecimal? = null,
    var maxDiscountAmount: BigDecimal? = null,
    var couponThreshold: BigDecimal? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var expireNotifyWords: String? = null,
    var cornerName: String? = null,
    var couponCode: String? = null,
    var logo: String? = null,
    /** Where "use" leads; without it the coupon list opens. */
    var url: String? = null
) : Serializable
