/*
 * Serializable data for one order, with its amount held as text.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

/**
 * String fields default to empty strings, but the three lists default to null and orderTime to 0,
 * so readers must null-check the lists.
 */
data class UnpaidOrder(
    var guid: String? = "",
    var orderUrl: String? = "",
    var amount: String? = "",
    var businessName: String? = "",
    var businessType: String? = "",
    var type: String? = "",
    var scene: String? = "",
    var adCode: String? = "",
    var cityCode: String? = "",
    var orderId: String? = "",
    var amountDetail: List<AmountDetail>? = null,
    var products: List<CouponDetailBean>? = null,
    var preferentials: List<DecreaseBean>? = null,
    var orderTime: Long = 0
) : Serializable
