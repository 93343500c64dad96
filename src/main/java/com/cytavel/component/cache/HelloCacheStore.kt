package com.cytavel.component.cache

import android.content.Context
import android.util.LruCache
import com.cytavel.component.cache.contract.DiskCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.MemoryCache
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.entity.CacheModel
import com.cytavel.component.cache.db.entity.ContentModel
import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.Executors

/**
 * HelloCache's storage. Each entry is kept under space + key + subKey with its version and
 * strategies, in memory and/or on disk as its cacheOptions say. A read whose version differs from
 * the stored one misses; clearing a strategy drops every entry of the space that carries it.
 */
internal object HelloCacheStore {

    private class Entry(val value: Any?, val type: String, val version: Int, val strategies: List<String>)

    private val gson = Gson()
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "hello-cache").apply { isDaemon = true } }
    private lateinit var memory: MemoryCache
    private lateinit var disk: DiskCache

    fun init(context: Context, config: HelloCacheConfig) {
        memory = config.memoryCache ?: LruMemoryCache(config.size ?: 4 * 1024 * 1024)
        disk = config.diskCache ?: RoomDiskCache(context.applicationContext)
    }

    private fun fullKey(key: String, space: HelloCacheDataSpace, ext: HelloCacheExtInfo): String =
        space.name + "/" + key + "/" + ext.subKey

    private fun load(fullKey: String, options: HelloCacheOptions): Entry? {
        if (options != HelloCacheOptions.HelloCacheDisk) {
            (memory.get(fullKey) as? Entry)?.let { return it }
        }
        if (options == HelloCacheOptions.HelloCacheMemory) return null
        val stored = disk.get(fullKey)?.let { gson.fromJson(it, ContentModel::class.java) } ?: return null
        val value: Any? = when (stored.type) {
            "Boolean" -> stored.json?.toBoolean()
            "Int" -> stored.json?.toIntOrNull()
            "Long" -> stored.json?.toLongOrNull()
            "Float" -> stored.json?.toFloatOrNull()
            "Double" -> stored.json?.toDoubleOrNull()
            else -> stored.json
        }
        return Entry(value, stored.type, stored.version, stored.strategies).also {
            if (options != HelloCacheOptions.HelloCacheDisk) memory.put(fullKey, it)
        }
    }

    fun getValue(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?): Any? {
        val ext = extInfoProvider?.invoke() ?: HelloCacheExtInfo()
        val entry = load(fullKey(key, space, ext), ext.cacheOptions) ?: return null
        return if (ext.version != -1 && entry.version != ext.version) null else entry.value
    }

    fun putObject(key: String, space: HelloCacheDataSpace, value: Any?, extInfoProvider: (() -> HelloCacheExtInfo)?): Boolean {
        val ext = extInfoProvider?.invoke() ?: HelloCacheExtInfo()
        val fullKey = fullKey(key, space, ext)
        if (value == null) {
            return remove(fullKey)
        }
        val type = when (value) {
            is Boolean -> "Boolean"
            is Int -> "Int"
            is Long -> "Long"
            is Float -> "Float"
            is Double -> "Double"
            else -> "String"
        }
        val stored = if (value is String || type != "String") value else gson.toJson(value)
        val entry = Entry(stored, type, ext.version, ext.strategies)
        if (ext.cacheOptions != HelloCacheOptions.HelloCacheDisk) memory.put(fullKey, entry)
        if (ext.cacheOptions != HelloCacheOptions.HelloCacheMemory) {
            disk.put(fullKey, gson.toJson(ContentModel(stored.toString(), type, ext.version, ext.strategies)))
        }
        return true
    }

    fun putObjectAsync(key: String, space: HelloCacheDataSpace, value: Any?, extInfoProvider: (() -> HelloCacheExtInfo)?,
                       onResult: ((Boolean) -> Unit)?) {
        executor.execute { onResult?.invoke(putObject(key, space, value, extInfoProvider)) }
    }

    /** Reads the value off the calling thread and hands it to onResult. */
    fun observeClear(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?, onResult: ((Any?) -> Unit)?) {
        executor.execute { onResult?.invoke(getValue(key, space, extInfoProvider)) }
    }

    /** Tells off the calling thread whether the key holds a value (Flutter's containsValue). */
    fun observeAsync(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?, callback: (Boolean) -> Unit) {
        executor.execute { callback(getValue(key, space, extInfoProvider) != null) }
    }

    private fun remove(fullKey: String): Boolean {
        val present = memory.get(fullKey) != null || disk.get(fullKey) != null
        memory.remove(fullKey)
        disk.remove(fullKey)
        return present
    }

    fun remove(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?): Boolean {
        return remove(fullKey(key, space, extInfoProvider?.invoke() ?: HelloCacheExtInfo()))
    }

    fun removeAsync(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?, onResult: ((Boolean) -> Unit)?) {
        executor.execute { onResult?.invoke(remove(key, space, extInfoProvider)) }
    }

    /** Removes the key under every subKey. */
    fun clear(key: String, space: HelloCacheDataSpace, extInfoProvider: (() -> HelloCacheExtInfo)?): Boolean {
        val prefix = space.name + "/" + key + "/"
        var removed = false
        for (k in memory.keys() + disk.keys()) {
            if (k.startsWith(prefix)) removed = remove(k) || removed
        }
        return removed
    }

    /** Drops every entry of the space that was stored with the strategy. */
    fun setStrategy(space: HelloCacheDataSpace, strategy: String) {
        val prefix = space.name + "/"
        for (k in memory.keys() + disk.keys()) {
            if (!k.startsWith(prefix)) continue
            val strategies = (memory.get(k) as? Entry)?.strategies
                ?: disk.get(k)?.let { gson.fromJson(it, ContentModel::class.java).strategies }
            if (strategies != null && strategies.contains(strategy)) remove(k)
        }
    }

    fun observeStrategy(space: HelloCacheDataSpace, strategy: String?, onResult: ((Boolean) -> Unit)?) {
        executor.execute {
            if (!strategy.isNullOrEmpty()) setStrategy(space, strategy)
            onResult?.invoke(!strategy.isNullOrEmpty())
        }
    }

    private class LruMemoryCache(maxSize: Int) : MemoryCache {
        private val cache = object : LruCache<String, Any>(maxSize) {
            override fun sizeOf(key: String, value: Any): Int = key.length + ((value as? Entry)?.value?.toString()?.length ?: 1)
        }

        override fun get(key: String): Any? = cache.get(key)
        override fun put(key: String, value: Any) {
            cache.put(key, value)
        }

        override fun remove(key: String) {
            cache.remove(key)
        }

        override fun keys(): Set<String> = cache.snapshot().keys
    }

    /** The disk level on the Room table `cache` (CacheDatabase). */
    private class RoomDiskCache(private val context: Context) : DiskCache {
        private val dao by lazy { CacheDatabase.getDatabase(context).getCacheDao() }
        override fun get(key: String): String? = dao.getCache(key)?.let { gson.toJson(it.content) }
        override fun put(key: String, value: String) {
            dao.insertCache(CacheModel(key, gson.fromJson(value, ContentModel::class.java), Date()))
        }

        override fun remove(key: String) {
            dao.deleteCache(key)
        }

        override fun keys(): Set<String> = dao.getAllKeys().toSet()
    }
}
