/*
 * Persists Ajax responses as JSON-serialized CacheValue entries in a private SharedPreferences
 * file, keyed by a caller-supplied string. The recorder writes entries with a timestamp, then
 * later reads them back or evicts them by age.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.h5offline.OfflineApp
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.JsonUtils2

object PhAjaxCache {

    private var prefs: SharedPreferences? = null

    /**
     * Runs once, on first use of the object; if no context is available, prefs stays null and
     * every read, write and removal here skips storage.
     */
    init {
        prefs = OfflineApp.getContext()?.getSharedPreferences("ph_ajax_cache",
                Context.MODE_PRIVATE)
    }

    fun getEntry(key: String): CacheValue? {
        return JsonUtils2.fromJson(prefs?.getString(key, null),
                CacheValue::class.java)
    }

    /**
     * 保存入缓存
     */
    fun putEntry(key: String, value: CacheValue) {
        prefs?.edit()?.putString(key, JsonUtils2.toJson(value))?.apply()
        Logger2.debug("PhAjaxPayloadRecorder", "Cache success")
    }

    /**
     * 从缓存中移除
     */
    fun removeEntry(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }

    /**
     * 如果过期则移除缓存
     */
    fun evictIfExpired(key: String?, value: CacheValue?, cacheMaxAge: Long?) {
        if (key != null && cacheMaxAge != null && value != null) {

            val lastModifiedTime = value.getLastModifiedTime()
            if (lastModifiedTime != null) {
                val currentTime = System.currentTimeMillis()
                // Removal needs an age strictly above cacheMaxAge: with an entry saved at 10000 ms
                // and a max of 1000, a check at 11000 keeps it and a check at 11001 removes it.
                if (currentTime - lastModifiedTime > cacheMaxAge) {
                    removeEntry(key)
                }
            }
        }
    }

    fun clearAll() {
        prefs?.edit()?.clear()?.apply()
    }
}
