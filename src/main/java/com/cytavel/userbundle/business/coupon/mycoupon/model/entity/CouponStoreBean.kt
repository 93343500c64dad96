package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * The coupon mall a list points to: its page and the text of the button that opens it.
 */
data class CouponStoreBean(
    var url: String? = null,
    var buttonText: String? = null
) : Serializable
