package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 带签约的支付参数
 */
class PayWithSignModelV2 : Serializable {
    var businessType: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var amount: String? = null
    var orders: List<OrderInfoBean?>? = null
    var actionOrigin: String? = null
    /** 周期扣款规则 */
    var periodRuleParams: Map<String, Any>? = null
}
