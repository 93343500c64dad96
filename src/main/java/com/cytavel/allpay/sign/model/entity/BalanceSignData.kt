package com.cytavel.allpay.sign.model.entity

/**
 * 余额免密签约申请结果：APPLY_SUCCESS 时给出签约地址，AUTHORIZED 表示已签约
 */
class BalanceSignData {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}
