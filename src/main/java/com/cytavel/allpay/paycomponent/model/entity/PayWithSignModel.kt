package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 带签约的支付参数（旧版）
 */
class PayWithSignModel : Serializable {
    var businessType: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var payMoney: String = "0"
    var payList: List<OrderInfoBean?>? = null
    var actionOrigin: String? = null
}
