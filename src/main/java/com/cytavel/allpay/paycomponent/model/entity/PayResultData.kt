package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 收银台支付结果：result 为 true 时展示支付成功页
 */
class PayResultData : Serializable {
    var result: Boolean = false
    var orders: List<PayResultOrderInfo>? = null
    var realAmount: String? = null
    var discountAmount: String? = null
    var paymentDetail: String? = null
}
