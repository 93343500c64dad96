package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 聚合支付数据：发起确认支付所需的订单、渠道与营销信息
 */
class AggregateData : Serializable {
    var businessType: String? = null
    var businessLineCode: String? = null
    var amount: Double = 0.0
    var ordersData: List<OrderInfoBean?>? = null
    var channel: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var payAndGranted: Boolean = false
    var actionOrigin: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var marketId: String? = null
    var hasBundleSaleInfo: String? = null
    var alipayOperationInfo: String? = null
    var periodRuleParams: Map<String, Any>? = null
    var extension: Map<String, Any>? = null
    /** 合单支付中另一部分（余额）的渠道 */
    var composeInfo: PayTypeBean? = null
}
