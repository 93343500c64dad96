package com.cytavel.userbundle.business.deposit.model.api

import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 充值/押金预下单：接口名由预下单信息给出（setAction），与 DepositPreOrderRequest 相同
 */
class DepositPreOrderAction : BaseRequestInfo() {
    var type: Int = 0
    var amount: String? = null
    var adCode: String? = null
    var cityCode: String? = null
}
