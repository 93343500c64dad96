package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.cache.CacheResult

/**
 * MagicCube v2's card state store, with only the member its callers use.
 * A card asks for the state it keeps for one style url and data: the first ask makes it, later
 * asks with the same url and data hand back the same one, so a re-bound card keeps its state.
 */
object ConfigManager2 {

    private val cacheResults = HashMap<String, CacheResult>()

    @Synchronized
    fun getCacheResult(url: String?, data: Map<String, Any?>?): CacheResult? {
        if (url.isNullOrBlank()) return null
        return cacheResults.getOrPut(url + "#" + data.toString()) { CacheResult() }
    }
}
