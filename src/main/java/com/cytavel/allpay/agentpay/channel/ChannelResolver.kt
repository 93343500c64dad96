package com.cytavel.allpay.agentpay.channel

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * 渠道码对应的三方支付平台名（HelloThirdPartyPay 注册名）
 */
object ChannelResolver {

    @JvmStatic
    fun resolve(channel: String?): String? = when (channel) {
        PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> "ums"
        PayTypeEnum.JD_PAY.channelCode -> "jdpay"
        else -> null
    }
}
