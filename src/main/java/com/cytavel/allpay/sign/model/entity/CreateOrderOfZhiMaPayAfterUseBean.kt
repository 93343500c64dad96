package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * 芝麻先用后付的预下单数据
 */
class CreateOrderOfZhiMaPayAfterUseBean : Serializable {
    var orderVoucherNo: String? = null
    var orderAmount: String? = null
    var businessType: String? = null
    var actionOrigin: String? = null
}
