package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 余额退款：退款原因、退款金额与到账金额
 */
@ActionValue("user.account.refund")
class AccountRefundApiAction(
    val reasonDesc: ArrayList<String>?,
    val refundMoney: String?,
    val returnAmount: String?
) : BaseRequestInfo()
