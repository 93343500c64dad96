package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 查询余额免密签约结果
 */
@ActionValue("com.alphapay.authSignQuery")
class GetBalanceSignResultRequest : BaseRequestInfo()
