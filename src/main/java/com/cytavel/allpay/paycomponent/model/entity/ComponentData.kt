package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 确认支付的返回：渠道、支付凭证与订单
 */
class ComponentData : Serializable {
    var channel: String? = null
    var credential: CredentialData? = null
    /** 三方平台的支付参数 */
    var extra: HashMap<String, Any>? = null
    /** 余额、令牌类支付的同步结果：success / fail */
    var status: String? = null
    var payFailMsg: String? = null
    var orders: List<OrderInfoBean>? = null
}
