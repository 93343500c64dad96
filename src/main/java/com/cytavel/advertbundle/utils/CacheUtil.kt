package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.startup.AppContextProvider

/**
 * Keeps the last data a page section showed, as JSON in the app's preferences, so the section can
 * show it again at once on its next start, before its request returns.
 */
object CacheUtil {

    private const val PREFS = "sp_cytavel_section_cache"

    private fun prefs() = AppContextProvider.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A null value removes the entry. */
    fun put(key: String, value: Any?) {
        val prefs = prefs() ?: return
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, JsonUtils2.toJson(value)).apply()
        }
    }

    /** Null when nothing is kept under the key or it no longer reads as [type]. */
    fun <T> get(key: String, type: Class<T>): T? {
        val json = prefs()?.getString(key, null) ?: return null
        return try {
            JsonUtils2.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }
}
