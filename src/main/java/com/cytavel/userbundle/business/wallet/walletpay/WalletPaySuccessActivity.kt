/*
 * Shows the remaining balance after a wallet payment, plus a banner ad. start() puts the balance
 * string into the intent. getExtendValue reads it back, fills the text and wires the finish button
 * to open the app home module. It also loads the banner, whose area is shown only after an ad
 * loads.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.R
import kotlinx.android.synthetic.main.activity_wallet_pay_success.*

class WalletPaySuccessActivity : BaseBackActivity() {

    override fun getExtendValue() {
        super.getExtendValue()
        // A missing extra, or a null passed to start(), shows "0".
        val balanceInfo = intent.getStringExtra(EXTRA_BALANCE_INFO) ?: "0"
        tv_pay_success_balance.text = getString(R.string.user_old_balance_info, balanceInfo)
        tv_pay_success_finish.setOnClickListener {
            // Opens home through ModuleManager with NEW_TASK and CLEAR_TOP, then closes this
            // screen.
            ModuleManager.start(
                this,
                "module.action.app.home", null,
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            finish()
        }
        val bannerAdView = findViewById<HBContainerAdView>(R.id.bannerAdView)
        bannerAdView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            // Hides both the ad view and its ad_lc wrapper, so a failed load leaves no empty
            // block. onAdLoaded shows both again.
            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                bannerAdView.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ad_lc).visibility = View.GONE
            }

            override fun onAdLoaded() {
                bannerAdView.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ad_lc).visibility = View.VISIBLE
            }

        })
        // Called after the listener is set, so the load result reaches the callbacks above.
        bannerAdView.loadAd()
    }

    fun release() {
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_pay_success
    }

    /**
     * 透明状态栏
     */
    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    companion object {

        /**
         * Key shared by start() and getExtendValue(). Both must use the same name.
         */
        const val EXTRA_BALANCE_INFO = "balanceInfo"

        @JvmStatic
        fun start(context: Context, balanceInfo: String?) {
            val intent = Intent(context, WalletPaySuccessActivity::class.java)
            intent.putExtra(EXTRA_BALANCE_INFO, balanceInfo)
            context.startActivity(intent)
        }
    }
}
