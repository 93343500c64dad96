package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 人工退押金：收款账号、姓名、账号类型（1 支付宝）与退款原因
 */
@ActionValue("user.deposit.manRefund")
class AccountNumberAction(
    val account: String?,
    val name: String?,
    val type: Int,
    val reasonDesc: ArrayList<String>?
) : BaseRequestInfo()
