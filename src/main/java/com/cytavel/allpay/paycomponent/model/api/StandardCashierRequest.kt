package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 收银台支付渠道查询
 */
@ActionValue("com.alphapay.paymentOrder.channelQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class StandardCashierRequest : BaseRequestInfo() {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String = ""
    var payList: List<OrderInfoBean>? = null
    var needSpecialPay: Boolean? = false
    var adCode: String? = null
    var cityCode: String? = null
    var paramsExt: Map<String, Any>? = null
    var defaultChannelSetting: String? = ""
    var title: String? = null
    var subTitle: String? = null
    var frontPageId: String? = null
    var recommendAgreement: Int = 0
    var creditModel: String? = null
    var useClientBizType: String? = null
    var isNetHasProduct: String? = null
    var selectBundleSale: String? = null
}
