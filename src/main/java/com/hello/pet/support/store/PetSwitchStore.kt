package com.hello.pet.support.store

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * pet 调试开关存储；init 之前读取返回默认值，写入被忽略
 */
class PetSwitchStore {

    companion object {
        private const val PREFS = "pet_switch_store"
        private var prefs: SharedPreferences? = null

        fun init(application: Application?) {
            prefs = application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }

        fun getString(key: String, defaultValue: String): String {
            return prefs?.getString(key, defaultValue) ?: defaultValue
        }

        fun saveString(key: String, value: String) {
            prefs?.edit()?.putString(key, value)?.apply()
        }
    }
}
