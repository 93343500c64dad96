/*
 * Receives a return URI and uses its path to choose a local broadcast to send. The cancel path and
 * the balance-sign-success path each send a fixed action. Any other path sends nothing.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.utils.AllPayUtils

class HBSignCommonReturnActivity : AppCompatActivity() {

    companion object {
        const val zhimaApsoSuccessPath = "/zhima/apso/success"
        const val zhimaApsoCancelPath = "/zhima/apso/cancel"
        const val settleBalanceSignSuccessPath = "/settlebalance/sign/success"
    }

    fun onSignReturn() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AllPayUtils.prepareActivity(this)
        super.onCreate(savedInstanceState)
        // A missing intent, URI or path falls back to the default, which matches no branch below.
        val path = intent?.data?.path ?: ""

        // Forward the returned sign result to local listeners, then close
        when (path) {
            zhimaApsoCancelPath -> {
                val localIntent = Intent("com.cytavel.pay.zhima.apso.cancel")
                // LocalBroadcastManager only reaches receivers that are registered inside this app
                // process for this action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
            }

            settleBalanceSignSuccessPath -> {
                val localIntent = Intent("com.cytavel.pay.balance.sign.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
            }
        }
        // The activity finishes on every path, so it never stays on screen.
        finish()
    }
}
