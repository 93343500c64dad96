/*
 * Stores the latest TabInfoEntity as JSON in a private SharedPreferences file, together with a
 * JSON list of guids already shown. The guid list is read from preferences into tabItemConfig on
 * first use by either guid method and then served from memory. markTabItemShown writes the whole
 * list back after each new guid. Every method treats a null context as a no-op, or as "not found".
 */
package com.cytavel.middleware.tablibrary.store

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils

object TabInfoCache {

    private const val tabInfoKey = "CACHE_TAB_INFO_KEY"
    private const val tabItemShowKey = "CACHE_TAB_ITEM_SHOW_KEY"
    private const val prefsName = "CACHE_TAB_INFO_SP"

    /**
     * The list grows to 101 entries at most. At 101 entries, the oldest is removed before the next
     * one is appended.
     */
    private const val maxShownGuids = 100

    /**
     * After the first load, this is never reread from preferences.
     */
    private var tabItemConfig: TabInfoConfig? = null

    private fun readTabInfo(context: Context?): TabInfoEntity? {
        return context?.let {
            SharedPrefsHelper.getInstance(it, prefsName).getString(tabInfoKey)?.let { key ->
                JsonUtils.fromJson(key, TabInfoEntity::class.java)
            }
        }
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    fun getTabInfo(context: Context?): TabInfoEntity? {
        return if (context == null) {
            null
        } else {
            readTabInfo(context)
        }
    }

    fun saveTabInfo(context: Context?, tabInfoEntity: TabInfoEntity?) {
        if (context != null && tabInfoEntity != null) {
            SharedPrefsHelper.getInstance(context, prefsName).putString(tabInfoKey, JsonUtils.toJson(tabInfoEntity))
        }
    }

    /**
     * Returns false for a null context, a null guid, or when no guid list has been stored.
     */
    fun isTabItemShown(context: Context?, guid: String?): Boolean {
        return if (context != null && guid != null) {
            if (tabItemConfig == null) {
                tabItemConfig = JsonUtils.fromJson(SharedPrefsHelper.getInstance(context, prefsName).getString(tabItemShowKey), TabInfoConfig::class.java)
            }
            tabItemConfig?.guidList?.contains(guid) ?: false
        } else {
            false
        }
    }

    fun markTabItemShown(context: Context?, guid: String?) {
        if (context != null && guid != null) {
            if (tabItemConfig == null) {
                tabItemConfig = JsonUtils.fromJson(SharedPrefsHelper.getInstance(context, prefsName).getString(tabItemShowKey), TabInfoConfig::class.java)
            }
            val config = tabItemConfig ?: TabInfoConfig()
            // A guid already present causes no change and no write.
            if (config.guidList?.contains(guid) == true) {
                return
            }
            // Entries are appended, so index 0 is the oldest and is evicted first.
            if ((config.guidList?.size ?: 0) > maxShownGuids) {
                config.guidList?.removeAt(0)
            }
            config.guidList?.add(guid)
            SharedPrefsHelper.getInstance(context, prefsName).putString(tabItemShowKey, JsonUtils.toJson(config))
        }
    }
}
