/*
 * Order-detail UI query request that carries an order number, a business type and two fixed
 * card-type names.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("tradeplatform.orderdetail.ui.query")
class MyOrderInfoApi(var orderNo: String, var bizType: String) : BaseRequestInfo() {
    val cardTypes: Array<String> = arrayOf("oldList", "standard")
}
