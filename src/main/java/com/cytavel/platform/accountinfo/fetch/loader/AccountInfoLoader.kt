package com.cytavel.platform.accountinfo.fetch.loader

import android.content.Context
import com.cytavel.platform.accountinfo.fetch.loader.callback.AccountInfoCallback
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/**
 * Loads the user account (user.account.basicInfo) and then the wallet account
 * (user.wallet.account), each through its short-lived cache, and hands both on together; the
 * first failure ends the load.
 */
object AccountInfoLoader {

    @JvmStatic
    fun load(context: Context, callback: AccountInfoCallback) {
        val onFail = object : OnLoadFailListener {
            override fun onFail(code: Int, msg: String?) = callback.onFailed(code, msg)
        }
        UserAccountInfoProvider.load(context, object : OnLoadSuccessListener<UserAccountInfo> {
            override fun onSuccess(data: UserAccountInfo?) {
                WalletAccountFetcher.load(context, object : OnLoadSuccessListener<WalletAccountInfo> {
                    override fun onSuccess(wallet: WalletAccountInfo?) = callback.onSuccess(data, wallet)
                }, onFail)
            }
        }, onFail)
    }
}
