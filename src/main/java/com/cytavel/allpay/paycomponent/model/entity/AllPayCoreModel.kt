package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 发起标准收银台所需的核心支付数据
 */
class AllPayCoreModel : Serializable {

    constructor()

    constructor(businessType: String?, businessScene: String?, payMoney: String, orderInfoBean: List<OrderInfoBean>?) {
        this.businessType = businessType
        this.businessScene = businessScene
        this.payMoney = payMoney
        this.orderInfoBean = orderInfoBean
    }

    constructor(
        businessType: String?, businessScene: String?, payMoney: String, orderInfoBean: List<OrderInfoBean>?,
        needSpecialPay: Boolean?, title: String?, subTitle: String?, adCode: String?, cityCode: String?
    ) : this(businessType, businessScene, payMoney, orderInfoBean) {
        this.needSpecialPay = needSpecialPay
        this.title = title
        this.subTitle = subTitle
        this.adCode = adCode
        this.cityCode = cityCode
    }

    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String = ""
    var orderInfoBean: List<OrderInfoBean>? = null
    var needSpecialPay: Boolean? = false
    var adCode: String? = null
    var cityCode: String? = null
    var extras: Map<String, Any>? = null
    /** 默认渠道设置，序列化为 JSON 后随渠道查询下发 */
    var defaultChannelSetting: Any? = null
    var title: String? = null
    var subTitle: String? = null
    var frontPageId: String? = null
    /** 免密协议推荐方式：1 推荐开通，2 不展示 */
    var recommendAgreement: Int? = null
}
