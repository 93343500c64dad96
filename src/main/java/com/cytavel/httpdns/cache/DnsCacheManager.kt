package com.cytavel.httpdns.cache

/**
 * Drops every cached HTTP DNS answer, e.g. when the config center says the cache is stale.
 */
object DnsCacheManager {
    @JvmStatic
    fun clear() {
        HttpDnsCache.clear()
    }
}
