package com.cytavel.component.cache.sparrow.model

/**
 * A Flutter page's cache request: the key, the data space (an ordinal of HelloCacheDataSpace),
 * the value to store, and the entry's sub key, version, strategies and cache options (an ordinal
 * of HelloCacheOptions).
 */
class CacheItem {
    var key: String = ""
    var spaceName: Int = 0
    var value: Any? = null
    var subKey: String = ""
    var version: Int = -1
    var strategies: List<String> = ArrayList()
    var cacheOptions: Int = 0
}
