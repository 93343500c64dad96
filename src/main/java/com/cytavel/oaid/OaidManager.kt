package com.cytavel.oaid

import android.content.Context
import com.cytavel.oaid.result.OaidResult

/**
 * Holds the device's OAID (null until a device-identifier service supplies one).
 */
object OaidManager {

    class DeviceIds(@JvmField var oaid: String? = null)

    private val deviceIds = DeviceIds()

    @JvmStatic
    fun getInstance(): OaidManager = this

    @JvmStatic
    fun getDeviceIds(): DeviceIds = deviceIds

    fun getOaid(): String? = deviceIds.oaid

    /**
     * Asks for the OAID; [callback] receives an error message while none is known, and nothing
     * once it is. No device-identifier SDK ships with the app, so none becomes known here.
     */
    @JvmStatic
    fun requestOaid(context: Context, callback: (String?) -> Unit) {
        if (deviceIds.oaid.isNullOrEmpty()) {
            callback("oaid unavailable, code " + OaidResult.CODE_DEVICE_NOT_SUPPORTED)
        }
    }
}
