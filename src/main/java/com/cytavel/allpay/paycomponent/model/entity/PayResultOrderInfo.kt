package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 支付结果中的一笔订单
 */
class PayResultOrderInfo : Serializable {
    var guid: String? = null
    var businessType: String? = null
    var amount: String? = null
}
