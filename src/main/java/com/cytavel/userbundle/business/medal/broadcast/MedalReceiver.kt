package com.cytavel.userbundle.business.medal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Hears the medal pages' close broadcast (sent when another user's medal page is closed) and runs
 * the callback.
 */
class MedalReceiver(private val onClose: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ACTION_CLOSE) onClose()
    }

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(ACTION_CLOSE))
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    companion object {
        const val ACTION_CLOSE = "com.cytavel.userbundle.medal_action_close"
    }
}
