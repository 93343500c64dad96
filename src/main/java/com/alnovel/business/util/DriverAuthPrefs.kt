/*
 * Holds two lazily created SharedPrefsHelper instances, one per preferences file name, and builds
 * keys that end with the current account's guid. The obtain methods create an instance on first
 * call and reuse it afterwards, while the setters can replace or clear it. The get methods return
 * whatever is held, which is null before any obtain or set.
 */
package com.alnovel.business.util

import android.content.Context
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.storage.SharedPrefsHelper

object DriverAuthPrefs {

    const val HITCH_PREFS_NAME = "CytaVelHitch"
    const val DRIVER_AUTH_PREFS_NAME = "CytaVelDriverAuth"

    private var hitchPrefs: SharedPrefsHelper? = null
    private var driverAuthPrefs: SharedPrefsHelper? = null

    fun getHitchPrefs(): SharedPrefsHelper? = hitchPrefs

    fun obtainHitchPrefs(context: Context?): SharedPrefsHelper {
        if (hitchPrefs == null) {
            hitchPrefs = SharedPrefsHelper.getInstance(context, HITCH_PREFS_NAME)
        }
        return hitchPrefs!!
    }

    fun setHitchPrefs(prefs: SharedPrefsHelper?) {
        hitchPrefs = prefs
    }

    fun getDriverAuthPrefs(): SharedPrefsHelper? = driverAuthPrefs

    fun obtainDriverAuthPrefs(context: Context?): SharedPrefsHelper {
        if (driverAuthPrefs == null) {
            driverAuthPrefs = SharedPrefsHelper.getInstance(context, DRIVER_AUTH_PREFS_NAME)
        }
        return driverAuthPrefs!!
    }

    fun setDriverAuthPrefs(prefs: SharedPrefsHelper?) {
        driverAuthPrefs = prefs
    }

    /**
     * E.g. key "sp_driver_auth_status" with guid g123 gives "sp_driver_auth_status_g123", so each
     * account reads its own values.
     */
    fun scopedKey(key: String): String {
        val userId = AccountManager.getInstance().getUserInfo().getGuid()
        return "${key}_${userId}"
    }

    fun authStatusKey(): String = scopedKey("sp_driver_auth_status")

    fun authTypeKey(): String = scopedKey("sp_driver_auth_type")

    fun driverTypeKey(): String = scopedKey("sp_driver_driver_type")

    /**
     * Not scoped: the same key is shared by every account.
     */
    fun newDriverKey(): String = "sp_driver_new_driver"

    fun driverInfoGuidKey(): String = scopedKey("sp_driver_info_guid")

    fun ecoAuthStatusKey(): String = scopedKey("sp_eco_driver_auth_status")

    fun firstAuthSuccKey(): String = scopedKey("sp_first_auth_succ")
}
