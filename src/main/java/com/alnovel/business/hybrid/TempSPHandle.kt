/*
 * Wraps a private SharedPreferences file named by the caller, with string and boolean reads and
 * writes.
 */
package com.alnovel.business.hybrid

import android.content.Context
import android.content.SharedPreferences

class TempSPHandle(context: Context, name: String) {

    private val preferences: SharedPreferences

    companion object {
        const val PREFS_NAME             = "CytaVelMaJia"
        const val KEY_LOGIN_ACCOUNT      = "key_login_account"
    }


    init {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * apply() writes asynchronously, so the value can be read back at once but reaches disk later.
     */
    fun putString(key: String, value: String){
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean){
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean{
        return preferences.getBoolean(key, false)
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    fun getString(key: String): String? {
        return preferences.getString(key, "")
    }
}
