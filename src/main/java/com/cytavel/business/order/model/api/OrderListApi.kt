/*
 * Paged order-list query request with a fixed page size of 20 and two card-type names; pageNo
 * defaults to 1.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("tradeplatform.orderlist.query")
class OrderListApi(val bizType: String, val pageNo: Int = 1, val getColdData: Boolean = false, var offset: String? = "") : BaseRequestInfo() {
    val pageSize: Int = 20
    val cardTypes = arrayOf("oldList", "standard")
}
