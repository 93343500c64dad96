package com.cytavel.allpay.freeze

import java.io.Serializable

/**
 * 预授权冻结参数
 */
class FreezeModel : Serializable {
    var freezeOrderVoucherNo: String? = null
    var freezeAmount: String? = null
    var freezeExtraAmount: String? = null
    var channelCode: String? = null
    var freezeModel: String? = null
    var riskSchemeId: String? = null
    var cityCode: String? = null
    var adCode: String? = null
}
