/*
 * Listens on the local broadcast channel for a single action and forwards it, with the received
 * context, to PlatformInstaller.notifySupportPersonalized. The register method adds the receiver
 * to LocalBroadcastManager at most once per instance.
 */
package com.cytavel.ads.platforms.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.ads.platforms.PlatformInstaller

class AdsLocalBroadcastReceiver : BroadcastReceiver() {

    /**
     * Read and set only while holding the instance lock in register, so repeated or concurrent
     * calls do not register the receiver twice.
     */
    private var hasRegister = false

    private val filter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction(AD_PERSONALIZED_RECOMMEND)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is ignored.
        if (context == null || intent == null) {
            return
        }
        // Any other action falls through with no effect.
        when (intent.action) {
            AD_PERSONALIZED_RECOMMEND -> {
                PlatformInstaller.notifySupportPersonalized(context)
            }
        }
    }

    fun register(context: Context) {
        synchronized(this) {
            if (!hasRegister) {
                LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
                hasRegister = true
            }
        }
    }

    companion object {
        private const val AD_PERSONALIZED_RECOMMEND = "hello.user.adPersonalizedRecommend.changed"
    }
}
