/*
 * Caches announcement lists per notice type as JSON in a dedicated SharedPreferences file. Reads
 * yield null when nothing usable is stored.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.publicbundle.storage.SharedPrefsHelper

class CacheHelper(context: Context) {

    private val spHandle: SharedPrefsHelper = SharedPrefsHelper.newInstance(context, SP_NAME)

    /**
     * Returns null for a missing or empty string, and also when Gson parsing throws (the error is
     * logged). getParameterized builds the List<T> type so Gson yields typed elements.
     */
    private fun <T> getCacheList(spKey: String, cls: Class<T>): List<T>? {
        val jsonString = spHandle.getString(spKey)
        if (jsonString == null || jsonString.isEmpty()) return null
        return try {
            val gson = Gson()
            val type = TypeToken.getParameterized(List::class.java, cls).type
            gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            ErrorLogger.e(e.message)
            null
        }
    }

    /**
     * A null value writes nothing, so any earlier cache stays. Serialization errors are dropped.
     */
    private fun setCacheValue(spKey: String, data: Any?) {
        try {
            if (data != null) {
                val gson = Gson()
                spHandle.putString(spKey, gson.toJson(data))
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    private fun getCacheKey(typeName: Int): String {
        // For example, noticeType 2 gives "key_announcement_cache#2", so each type has its own
        // entry.
        return "$CACHE_KEY#$typeName"
    }

    /**
     * 获取缓存公告列表
     */
    fun getCachedModels(noticeType: Int): List<AnnouncementModel>? {
        return getCacheList(getCacheKey(noticeType), AnnouncementModel::class.java)
    }

    /***
     * 保存公告到Sp
     * */
    fun saveModels(noticeType: Int, list: List<AnnouncementModel>?) {
        // Null or empty lists are not saved, so the previous cached list remains readable.
        if (list.isNullOrEmpty()) {
            return
        }
        setCacheValue(getCacheKey(noticeType), list)
    }

    companion object {
        const val SP_NAME: String = "sp_announcement_network_cache"  //网络缓存文件名
        private const val CACHE_KEY = "key_announcement_cache"
    }
}
