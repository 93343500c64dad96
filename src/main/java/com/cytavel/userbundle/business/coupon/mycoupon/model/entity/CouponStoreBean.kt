package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * The coupon mall a list points to: its page, the text of the button that opens it and the line
 * beside that button.
 */
data class CouponStoreBean(
    var url: String? = null,
    var buttonText: String? = null,
    var buttonDesc: String? = null
) : Serializable
