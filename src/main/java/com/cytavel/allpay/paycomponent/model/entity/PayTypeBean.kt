package com.cytavel.allpay.paycomponent.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.math.BigDecimal

/**
 * 收银台的一个支付渠道
 */
class PayTypeBean : MultiItemEntity, Serializable {
    var channelCode: String? = null
    var payChannel: String? = null
    var icon: String? = null
    var subIconUrl: String? = null
    var phoneNum: String? = null
    var promptTag: String? = null
    var composePromptTag: String? = null
    /** 在完整列表中的位置，用于展开折叠渠道 */
    var position: Int = 0
    var isCheck: Boolean = false
    /** 折叠在「更多支付方式」中 */
    var isFold: Boolean = false

    // 余额
    var accountBalance: String? = null
    /** 服务端判定的余额是否足够；为 null 时按金额比较 */
    var balanceEnough: Boolean? = null
    var needGuidUseSettleBal: Boolean = false
    var guidUseSettleBalText: String? = null
    var guidUseSettleBalTitle: String? = null

    // 分期与子渠道
    var fqInfos: MutableList<HuaBeiInfoBean>? = null
    var hasSubChannel: String? = null
    var subChannelList: MutableList<PayTypeBean>? = null
    var isSubChannelShow: Boolean = false

    // 营销
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var activityDisplayText: String? = null
    var reducedAmount: String? = null
    var realAmount: String? = null

    // 合单（部分余额）支付
    /** 部分余额开关：null 表示当前渠道不适用 */
    var composePaySwitch: Boolean? = null
    var composeIvSelected: Boolean = false
    var composeText: String? = null
    var composeRealAmount: String? = null
    var composeTotalRealAmount: String? = null
    var composeReducedAmount: String? = null
    var composeMarketingActivityId: String? = null
    var composeMarketingType: String? = null
    var composeActivityDisplayText: String? = null

    // 签约
    var supportAgreement: Boolean = false
    var supportWxpayScore: Boolean = false
    var agreementChannelCode: String? = null
    var agreementText: String? = null
    var agreementGuideText: String? = null
    var agreementButtonModel: Int? = null
    var signButtonTitle: String? = null
    var switchStates: Boolean = false

    // 小程序间联支付
    var userName: String? = null
    var path: String? = null
    var indirectAppId: String? = null
    var extension: Map<String, Any>? = null
    var alipayOperationInfo: String? = null

    /** 余额类渠道 */
    val isBalanceChannel: Boolean
        get() = channelCode == PayTypeEnum.BALANCE_PAY.channelCode ||
                channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode ||
                channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode

    val isAliChannel: Boolean
        get() = channelCode == PayTypeEnum.ALI_PAY.channelCode

    /** 渠道是否可参与部分余额支付 */
    val isSupportComposePay: Boolean
        get() = PayTypeEnum.values().any { it.supportCompose && it.channelCode == channelCode }

    /**
     * 余额是否够付 payMoney：服务端给出 balanceEnough 时以其为准，否则比较金额
     */
    fun isBalanceEnough(payMoney: String?): Boolean {
        balanceEnough?.let { return it }
        return try {
            BigDecimal(accountBalance ?: "0") >= BigDecimal(payMoney ?: "0")
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun getItemType(): Int = PAY_TYPE_ITEM

    companion object {
        const val PAY_TYPE_ITEM = 1
    }
}
