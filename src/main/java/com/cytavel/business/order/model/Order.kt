/*
 * Serializable order record whose fields default to empty strings, -1 for businessType and status,
 * a grey statusColor and an empty detail list, so a record built without data still has values.
 */
package com.cytavel.business.order.model

import com.cytavel.bundlelibrary.model.Model

import java.io.Serializable

data class Order(var orderId: String = "",
                 var createTime: String = "",
                 var money: String? = "",
                 var otherMoney: String = "",
                 var businessType: Int = -1,
                 var businessText: String = "",
                 var payExplanation: String = "",
                 var status: Int = -1,
                 var orderDetail: List<OrderContentItem>? = emptyList(),
                 var statusText: String = "",
                 var statusColor: String = "#999999",
                 var remark: String? = "",
                 var businessParams: Model? = Model()) : Serializable {
}
