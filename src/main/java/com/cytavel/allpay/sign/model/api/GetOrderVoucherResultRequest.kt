package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 查询先用后付订单状态
 */
@ActionValue("alphapay.ordervoucher.query")
class GetOrderVoucherResultRequest : BaseRequestInfo() {
    var orderVoucherNo: String? = null
}
