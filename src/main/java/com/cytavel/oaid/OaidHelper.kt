package com.cytavel.oaid

import android.app.Application

/**
 * Hands the device's OAID to a caller: the one OaidManager holds, or null while none is known.
 */
object OaidHelper {

    @JvmStatic
    fun getOaid(application: Application, callback: (String?) -> Unit) {
        callback(OaidManager.getOaid())
    }
}
