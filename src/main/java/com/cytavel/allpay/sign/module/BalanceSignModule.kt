/*
 * Runs balance signing by opening the pay-scheme web page with signParams, then waits for either a
 * local success broadcast or, once the page closes, a BalanceSignPoller result. Both paths report
 * through notifySuccess or notifyFail, which clear callback after calling it, so whichever
 * finishes first is the only result delivered and later ones find callback null. Every async entry
 * point checks isActivityGone first and returns without touching the UI. onSignPrepare removes the
 * receiver that doSign registers.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.BalanceSignPoller
import java.lang.ref.WeakReference

/**
 * Module处理余额签约
 *
 */
class BalanceSignModule(activity: Activity) : BaseSignModule(activity) {

    override fun doSign(originRequest: String) {
        PaySchemeWebActivity.start(
            activity,
            signParams,
            callback = object : PaySchemeWebActivity.Callback2 {

                override fun onClose() {
                    if (isActivityGone()) {
                        return
                    }
                    startPollingSign()
                }
            })
        // The receiver is registered right after the page is started, so a success broadcast sent
        // while the page is still open is caught even before polling begins.
        registerResultReceiver()
    }

    override fun onSignPrepare() {
        unregisterResultReceiver()
    }

    private val resultReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityGone()) {
                return
            }
            if (intent?.action == "com.cytavel.pay.balance.sign.success") {
                notifySuccess()
            }
        }
    }

    private fun startPollingSign() {
        val initConfig= InitManager.getConfig()
        // The poll count is the configured balance query count minus one, falling back to 5 when
        // any level of the config chain is null; for example, a configured 3 gives 2 and the
        // default gives 4.
        val maxPollCount = (initConfig?.signConfig?.queryConfig?.balanceQueryCount ?: 5) - 1
        val poller = BalanceSignPoller(
            WeakReference(activity),
            maxPollCount
        )
        // The loading dialog is dismissed in both the success and failure lambdas, after the
        // activity check has passed.
        showLoading(activity.getString(R.string.hb_signing))
        poller.startPolling(
            {
                if (isActivityGone()) {
                    return@startPolling
                }
                dismissLoading()
                notifySuccess()
            },
            { code, msg ->
                if (isActivityGone()) {
                    return@startPolling
                }
                dismissLoading()
                notifyFail(code, msg)
            }
        )
    }

    private fun registerResultReceiver() {
        try {
            val filter = IntentFilter()
            filter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(resultReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterResultReceiver() {
        try {
            LocalBroadcastManager
                .getInstance(activity)
                .unregisterReceiver(resultReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun notifySuccess() {
        callback?.onSuccess()
        callback = null
    }

    private fun notifyFail(code: Int, errorInfo: String?) {
        callback?.onFail(code, errorInfo)
        callback = null
    }
}
