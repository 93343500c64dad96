/*
 * Caches whether H5 pages should use the UC core, persisted in private shared preferences under
 * mpaas_h5_use_uc_core and defaulting to true.
 */
package com.cytavel.bifrost.uc

import android.content.Context
import android.content.SharedPreferences

object UCH5Core {
    private var isUseUC = true
    private const val MPAAS_USE_UC_KEY = "mpaas_h5_use_uc_core"

    private fun getSp(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    public fun getUseUC(): Boolean {
        return isUseUC
    }

    public fun init(context: Context) {
        val sp = getSp(context)
        isUseUC =  sp.getBoolean(MPAAS_USE_UC_KEY, true)
    }

    public fun setUseUC(context: Context, useUC: Boolean) {
        // Compares against the in-memory value, so without init first a stored false cannot be
        // overwritten by passing true.
        if (isUseUC == useUC) {
            return
        }
        val sp = getSp(context)
        sp.edit().putBoolean(MPAAS_USE_UC_KEY, useUC).apply()
        isUseUC = useUC
    }

}
