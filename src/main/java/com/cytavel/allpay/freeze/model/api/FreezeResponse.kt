package com.cytavel.allpay.freeze.model.api

/**
 * 冻结下单结果：渠道参数及扩展信息（channelStatus）
 */
class FreezeResponse {
    var freezeParams: String? = null
    var extra: Map<String, Any>? = null
}
