package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 待支付订单
 */
class OrderInfoBean : Serializable {
    var guid: String = ""
    var orderId: String = ""
    var amount: String = ""
    var businessType: String = ""
    var type: String = ""
}
