package com.cytavel.apm.matrix.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * Samples the battery level when a page comes to the front and reports it with the page's name.
 */
class BatteryMetricManager private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: BatteryMetricManager? = null

        fun getInstance(context: Context): BatteryMetricManager {
            return instance ?: synchronized(this) {
                instance ?: BatteryMetricManager(context.applicationContext).also { instance = it }
            }
        }
    }

    fun saveBatteryInfo(context: Context, scene: String?) {
        val status = this.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) {
            return
        }
        val event = CustomUbtEvent("apm_battery", "platform")
        event.putBusinessInfo("scene", scene ?: "")
        event.putBusinessInfo("level", (level * 100 / scale).toString())
        UbtTracker.getInstance().track(event)
    }
}
