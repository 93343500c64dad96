/*
 * Activity that shows a loading state, asks the server through RechargeSwitchService for the
 * recharge switch, then opens RechargeActivity or WalletPayActivity and finishes itself. The
 * result is delivered on the main thread. The success and failure callbacks first check that the
 * activity is still alive. The success, failure and invalid-login outcomes then each end with
 * hideLoading and finish, so the screen lasts for only one request.
 */
package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity
import com.cytavel.userbundle.recharge.RechargeActivity
import com.cytavel.userbundle.remote.service.pay.model.RechargeSwitchService
import com.cytavel.userbundle.remote.service.pay.model.SwitchRequest
import com.cytavel.userbundle.remote.service.pay.model.SwitchResponse
import io.reactivex.android.schedulers.AndroidSchedulers

class RechargeTempActivity : BaseActivity() {

    override fun shouldAnimateFinish() = false

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = 0

    override fun getExtendValue() {
        super.getExtendValue()
        showLoading()
        // main-thread scheduler for the result
        ServiceLocator.get(RechargeSwitchService::class.java).getRechargeSwitch(SwitchRequest()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiResultObserver<SwitchResponse>() {
            override fun onApiSuccess(response: SwitchResponse?) {
                // The response can arrive after the user has left, so this returns early rather
                // than touching the loading UI or launching a screen from a dying activity.
                if (isFinishing || isDestroyed) {
                    return
                }
                hideLoading()
                // A null response or a null newSystem both count as false, so an empty body routes
                // to WalletPayActivity.
                val isJump = response?.newSystem ?: false
                if (isJump) {
                    RechargeActivity.jump(this@RechargeTempActivity)
                } else {
                    WalletPayActivity.start(this@RechargeTempActivity)
                }
                // Finishing after the launch keeps this transient screen off the back stack, so
                // Back from the opened screen does not land here.
                finish()
            }

            override fun onApiFailed(error: Int, msg: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                hideLoading()
                finish()
            }

            override fun notLoginOrTokenInvalid() {
                hideLoading()
                finish()
            }

        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeTempActivity::class.java))
        }
    }
}
