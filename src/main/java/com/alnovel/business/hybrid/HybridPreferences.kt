package com.alnovel.business.hybrid

import android.content.Context
import android.content.SharedPreferences

/**
 * Wraps one private SharedPreferences file whose name the caller supplies.
 */
class HybridPreferences(context: Context, name: String) {

    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefs.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        // An absent key reads as false.
        return prefs.getBoolean(key, false)
    }

    fun getString(key: String): String? {
        // An absent key reads as an empty string rather than null.
        return prefs.getString(key, "")
    }

    companion object {
        const val PREFS_NAME = "CytaVelMaJia"
        const val KEY_LOGIN_ACCOUNT = "key_login_account"

    }
}
