package com.cytavel.abtest.core.device

import android.content.Context
import java.util.UUID

/** The id the experiment server splits devices by: made once and kept in the A/B client's preferences. */
object DeviceInfo {

    private const val KEY_DEVICE_ID = "ab_device_id"

    @JvmStatic
    @Synchronized
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("hello_abtest", Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE_ID, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }
}
