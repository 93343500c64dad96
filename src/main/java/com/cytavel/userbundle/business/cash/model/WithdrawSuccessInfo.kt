package com.cytavel.userbundle.business.cash.model

/**
 * The answer to a balance withdrawal: with an audit link the user has to supply more information
 * (shown in the guide dialog) before the money is paid.
 */
data class WithdrawSuccessInfo(
    var auditURL: String? = null,
    var auditInfo: String? = null
)
