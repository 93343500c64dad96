/*
 * Request body for a red-envelope withdrawal; the amount and both guids are nullable strings that
 * default to empty rather than null.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "com.alphapay.withdraw.redEnvelopeWithdraw")
data class RedEnvelopeWithdrawRequest(
        // 提现的金额
        var amount: String? = "",
        var cardGuid: String? = "",
        var guid: String? = ""
) : BaseRequestInfo()
