/*
 * Mutable holder for a selected PayTypeBean, the queried PayTypeData, a sign-payment flag and a
 * channel code.
 */
package com.cytavel.unpaid.model

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

class ChannelInfo {
    var selectChannel: PayTypeBean? = null

    //查询的所有支付渠道
    var channelInfo: PayTypeData? = null
    var isPayWithSign = false
    var channelCode: String? = ""
}
