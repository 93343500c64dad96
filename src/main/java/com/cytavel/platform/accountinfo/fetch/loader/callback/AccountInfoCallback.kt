package com.cytavel.platform.accountinfo.fetch.loader.callback

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/**
 * Told the user account and the wallet account that AccountInfoLoader loaded together, or why
 * one of them failed.
 */
interface AccountInfoCallback {
    fun onSuccess(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?)

    fun onFailed(code: Int, msg: String?)
}
