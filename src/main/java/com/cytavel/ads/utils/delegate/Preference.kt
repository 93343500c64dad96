package com.cytavel.ads.utils.delegate

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.cytavel.ads.utils.AdsUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the ads SDK's preferences under [name]; reads give [default] while nothing is
 * kept (or the SDK is not set up). Strings, ints, longs, floats and booleans.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "hb_ads_preference"

        private fun prefs(): SharedPreferences? = AdsUtil.app?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /** Keeps the preferences in [context]'s application when the SDK has not been set up yet. */
        fun init(context: Context) {
            if (AdsUtil.app == null) AdsUtil.app = context.applicationContext as Application
        }

        fun clearPreference(key: String) {
            prefs()?.edit()?.remove(key)?.apply()
        }

        /** Drops everything the ads keep. */
        fun clear(context: Context) {
            init(context)
            prefs()?.edit()?.clear()?.apply()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val prefs = prefs() ?: return default
        return when (default) {
            is String -> prefs.getString(name, default)
            is Int -> prefs.getInt(name, default)
            is Long -> prefs.getLong(name, default)
            is Float -> prefs.getFloat(name, default)
            is Boolean -> prefs.getBoolean(name, default)
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs()?.edit() ?: return
        when (value) {
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            is Boolean -> editor.putBoolean(name, value)
            else -> throw IllegalArgumentException("unsupported preference type")
        }
        editor.apply()
    }
}
