/*
 * Serializable result of an order-list fetch: one page of orders, a paging cursor and footer text.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderListResponse(
    var orderList: List<Order>? = null,
    var lastOrderId: String = "",
    var bottomContent: String? = ""
) : Serializable
