package com.cytavel.userbundle.business.cash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 余额提现：金额与收款账户（同 WithdrawSubmitRequest 的字段）
 */
@ActionValue("user.account.withdraw")
class WithdrawSubmitAction(
    val amount: Double,
    val aliPayAccount: String?,
    val aliPayAccountId: String?,
    val aliPayName: String?
) : BaseRequestInfo()
