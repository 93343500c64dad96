package com.cytavel.library.lego.engine.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * A store of page modules read ahead of a page's start: cacheModules reads a page's saved modules
 * in, consumeModules hands them out once.
 */
interface ModuleCacheStore {
    fun consumeModules(pageKey: String): List<ModuleEntity>?

    fun cacheModules(mContext: Context, pageKey: String)
}
