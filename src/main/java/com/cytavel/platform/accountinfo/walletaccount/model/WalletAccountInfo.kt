package com.cytavel.platform.accountinfo.walletaccount.model

/**
 * The user's wallet: balance (negative when the user owes), ride deposit paid, and the deposit
 * option the server offers.
 */
class WalletAccountInfo {
    var accountBalance: Double = 0.0
    var deposit: Double = 0.0
    var depositChoice: String? = null
}
