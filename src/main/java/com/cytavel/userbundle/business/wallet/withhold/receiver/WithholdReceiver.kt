/*
 * Forwards the type and status extras of ACTION broadcasts to a registered listener. The listener
 * must be set through setWithholdStatusListener beforehand; if none is set, a matching broadcast
 * is dropped.
 */
package com.cytavel.userbundle.business.wallet.withhold.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * @des 代扣广播（签约结果广播）
 */
class WithholdReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION = "com.cytavel.sign.withhold"
    }

    private var statusListener: StatusListener? = null

    fun setWithholdStatusListener(withholdStatusListener: StatusListener) {
        statusListener = withholdStatusListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action is matched ignoring case. A missing type becomes an empty string, and a
        // missing status becomes false.
        if (ACTION.equals(intent.action, ignoreCase = true)) {
            val type = intent.getStringExtra("type") ?: ""
            val status = intent.getBooleanExtra("status", false)
            statusListener?.onStatusChanged(type, status)
        }
    }


    interface StatusListener {
        fun onStatusChanged(type: String, status: Boolean)
    }
}
