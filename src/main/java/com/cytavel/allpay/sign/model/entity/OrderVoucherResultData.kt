package com.cytavel.allpay.sign.model.entity

/**
 * 先用后付订单状态：SUCCESS / FAIL / CLOSE，其余为处理中
 */
class OrderVoucherResultData {
    var orderStatus: String? = null
}
