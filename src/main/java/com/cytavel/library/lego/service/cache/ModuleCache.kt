/*
 * Keeps module lists loaded from LegoPageCache in memory, keyed by page, so each can be read once
 * later.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.cache.ModuleCacheStore
import com.cytavel.library.lego.engine.support.cache.LegoPageCache

object ModuleCache : ModuleCacheStore {

    private val modulesCache = HashMap<String, List<ModuleEntity>?>()

    /**
     * Removing the entry means a second call with the same key returns null until cacheModules
     * runs again.
     */
    override fun consumeModules(pageKey: String): List<ModuleEntity>? {
        return modulesCache.remove(pageKey)
    }

    override fun cacheModules(mContext: Context, pageKey: String) {
        modulesCache[pageKey] = LegoPageCache(mContext, pageKey).loadModules()
    }
}
