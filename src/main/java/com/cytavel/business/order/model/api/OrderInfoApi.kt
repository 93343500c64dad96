/*
 * Order-detail query request with the same fields as MyOrderInfoApi, sent under the non-UI detail
 * action name.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("tradeplatform.orderdetail.query")
class OrderInfoApi(var orderNo: String, var bizType: String) : BaseRequestInfo() {
    val cardTypes = arrayOf("oldList", "standard")
}
