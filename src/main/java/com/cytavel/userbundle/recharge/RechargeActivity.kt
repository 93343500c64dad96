package com.cytavel.userbundle.recharge

import android.content.Context
import android.content.Intent
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity

/**
 * The new account system's top-up page, which RechargeTempActivity opens when the switch answers
 * newSystem: the wallet top-up page with its presenters (amounts, pay type, paying the chosen one).
 */
class RechargeActivity : WalletPayActivity() {

    companion object {
        fun jump(context: Context) {
            context.startActivity(Intent(context, RechargeActivity::class.java))
        }
    }
}
