package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.cache.ModuleCacheStore

/**
 * How a Lego page uses cached modules: whether its saved modules are shown at start (on by
 * default), read in the background, and a store of modules read ahead that comes first.
 */
class CacheConfig {
    var cache: ModuleCacheStore? = null
    var async: Boolean = false
    private var useCache = true

    fun setUseCache(useCache: Boolean) {
        this.useCache = useCache
    }

    fun isAsync(): Boolean = async

    fun shouldLoadOnStart(): Boolean = useCache
}
