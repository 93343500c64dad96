package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 查询收银台订单的支付结果
 */
@ActionValue("com.alphapay.paymentOrder.payResultQuery")
class PayResultQueryRequest : BaseRequestInfo() {
    var orderGuids: List<String>? = null
}
