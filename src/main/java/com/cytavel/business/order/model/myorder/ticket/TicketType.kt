/*
 * Assembles a ticket order from start and end Station values, the RouteInfo between them, status
 * text, price text, title and a button.
 */
package com.cytavel.business.order.model.myorder.ticket

import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.model.myorder.OrderTextEntity
import java.io.Serializable

/**
 * Nested objects default to null and strings default to empty.
 */
data class TicketType(
        val button: OrderButton? = null,
        val endStation: Station? = null,
        val orderStatus: OrderTextEntity? = null,
        val priceText: String? = "",
        val routeInfo: RouteInfo? = null,
        val startStation: Station? = null,
        val title: String? = ""
) : Serializable
