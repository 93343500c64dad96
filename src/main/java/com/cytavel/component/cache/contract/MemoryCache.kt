package com.cytavel.component.cache.contract

/**
 * The in-memory level of HelloCache.
 */
interface MemoryCache {
    fun get(key: String): Any?
    fun put(key: String, value: Any)
    fun remove(key: String)
    fun keys(): Set<String>
}
