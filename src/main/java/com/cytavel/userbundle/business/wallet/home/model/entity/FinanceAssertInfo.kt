package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * The answer of WalletService's call of this name, the borrow entry of the older money row
 * (MoneyView): shown when status is on, with its amount, line under it and badge icon.
 */
class FinanceAssertInfo {
    var status: Boolean = false
    var creditAmount: String? = null
    var viceTitle: String? = null
    var iconPath: String? = null
}
