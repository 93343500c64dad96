/*
 * Serializable display data that MyOrderEntity carries as bizOrderType: title, price text, icon,
 * items, status, tags and a button.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class BizOrderType(
    var title: String? = "",
    var priceText: String? = "",
    var titleIcon: String? = "",
    var orderItems: List<OrderItem>? = emptyList(),
    val orderStatus: OrderTextEntity? = null,
    var tags: List<OrderTagsItem>? = emptyList(),
    val button: OrderButton? = null
) : Serializable
