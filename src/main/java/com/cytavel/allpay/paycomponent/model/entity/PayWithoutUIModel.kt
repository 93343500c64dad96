package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 无界面（静默）支付参数
 */
class PayWithoutUIModel : Serializable {
    var businessType: String? = null
    var businessLineCode: String? = null
    var amount: String = ""
    var orders: List<OrderInfoBean?>? = null
    var channel: String? = null
    var payAndGranted: Boolean = false
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var payProjectGuid: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var marketingActivityId: String? = null
    var extension: Map<String, Any>? = null
    /** 小程序间联支付 */
    var path: String? = null
    var userName: String? = null
    var indirectAppId: String? = null
}
