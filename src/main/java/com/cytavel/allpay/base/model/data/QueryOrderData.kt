package com.cytavel.allpay.base.model.data

/**
 * 订单查询结果，payStatus 为 1 表示已支付
 */
class QueryOrderData {
    var payStatus: Int = 0
    var orderId: String? = null
    var guid: String? = null
}
