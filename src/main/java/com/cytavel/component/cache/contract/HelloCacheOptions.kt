package com.cytavel.component.cache.contract

/**
 * Where a value is kept: memory and disk, memory only, or disk only.
 */
enum class HelloCacheOptions {
    HelloCacheAll,
    HelloCacheMemory,
    HelloCacheDisk
}
