package com.cytavel.component.cache.contract

/**
 * The persistent level of HelloCache; values are kept as text.
 */
interface DiskCache {
    fun get(key: String): String?
    fun put(key: String, value: String)
    fun remove(key: String)
    fun keys(): Set<String>
}
