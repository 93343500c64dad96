/*
 * Paged order-list UI query request with a fixed page size of 20. Unlike OrderListApi, it takes
 * its card types from FilterKeys.keys instead of a fixed array.
 */
package com.cytavel.business.order.model.api

import com.cytavel.business.order.adapter.myorder.FilterKeys
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("tradeplatform.orderlist.ui.query")
class MyOrderListApi(val bizType: String, val pageNo: Int = 1, val getColdData: Boolean = false, var offset: String? = "") : BaseRequestInfo() {
    val pageSize: Int = 20
    val cardTypes: List<String> = FilterKeys.keys
}
