package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 收银台渠道查询结果
 */
class PayTypeData : Serializable {
    var channelList: List<PayTypeBean>? = null
    var payProjectGuid: String? = null
    var sceneType: String? = null
    var paySignOrderNo: String? = null
    /** 是否已签约免密 */
    var signState: Boolean? = null
    var defaultOpenAgreement: Boolean? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var activityDisplayText: String? = null
    var payButtonText: String? = null
    var realAmount: String? = null
    var reducedAmount: String? = null
    var hasActivityPop: Boolean? = null
    var moreChannelTip: String? = null
    var foldPromptTag: String? = null
    // 合单（部分余额）支付
    var openCompose: Boolean = false
    var composeChannel: PayTypeBean? = null
    var composeSwitch: Boolean? = null

    /**
     * 按默认开通协议设置各渠道的免密开关初值
     */
    fun fixSignSwitchStatus(): PayTypeData {
        val open = defaultOpenAgreement == true
        channelList?.forEach { it.switchStates = open }
        return this
    }
}
