package com.hello.pet.support.store

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Switches of the pet support libraries (e.g. from the dev tool), kept in preferences.
 */
class PetSwitchStore {

    companion object {
        private var prefs: SharedPreferences? = null

        fun init(application: Application?) {
            if (application != null && prefs == null) {
                prefs = application.getSharedPreferences("pet_switch_store", Context.MODE_PRIVATE)
            }
        }

        fun getString(key: String, default: String): String = prefs?.getString(key, default) ?: default

        fun saveString(key: String, value: String) {
            prefs?.edit()?.putString(key, value)?.apply()
        }
    }
}
