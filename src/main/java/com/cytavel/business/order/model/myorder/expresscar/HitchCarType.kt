/*
 * Groups an order's title, time, start and end addresses, status text, price text, button and tag
 * into one serializable value, each nullable.
 */
package com.cytavel.business.order.model.myorder.expresscar

import com.cytavel.business.order.model.myorder.OrderAddress
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.model.myorder.OrderTag
import com.cytavel.business.order.model.myorder.OrderTextEntity

import java.io.Serializable

/**
 * Every field has a default, so omitted strings become empty and omitted nested objects null.
 */
data class HitchCarType(
        val title: String? = "",
        val showTime: String? = "",
        val startAddress: OrderAddress? = null,
        val endAddress: OrderAddress? = null,
        val orderStatus: OrderTextEntity? = null,
        val priceText: String? = "",
        val button: OrderButton? = null,
        val tag: OrderTag? = null
) : Serializable
