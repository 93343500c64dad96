/*
 * Answers cache calls that arrive through the Sparrow gateway under the service name "cache".
 * Every handler except clearAll turns the request params into a CacheItem, builds
 * HelloCacheExtInfo from it, picks a HelloCacheDataSpace by index and calls an asynchronous
 * HelloCache method whose result goes to the entity's callback. An exception thrown while parsing,
 * looking up enum values or starting the call is caught in that handler, logged, and answered with
 * a fallback value, so the caller still gets a reply. The four set methods share one path.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.logger.CacheLogger
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.sparrow.model.CacheItem
import com.cytavel.result.SparrowResult
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("cache")
class CacheSparrowService : BaseSparrowService() {

    private val serviceName = "HelloCacheSparrowService"
    private var gson = Gson()

    /**
     * Copies the request's optional fields into a fresh HelloCacheExtInfo, and a null item leaves
     * its defaults in place. cacheOptions is an index into HelloCacheOptions.values(), so 0 picks
     * the first constant, and an index out of range throws, which the calling handler catches.
     */
    private fun buildExtInfo(item: CacheItem?): HelloCacheExtInfo {
        val c = HelloCacheExtInfo()
        item?.let {
            c.subKey = it.subKey
            c.version = it.version
            c.strategies = it.strategies
            c.cacheOptions = HelloCacheOptions.values().get(it.cacheOptions)
        }
        return c
    }

    /**
     * Serializes params back to JSON and parses that into CacheItem, so Gson maps the loose
     * key-value params onto typed fields in one step; keys with no matching field are ignored.
     */
    private fun parseCacheItem(entity: ServiceEntity): CacheItem {
        return gson.fromJson(gson.toJson(entity.params), CacheItem::class.java)
    }

    /**
     * The stored type comes from item.value itself, not from which set method was called. On
     * success the HelloCache result is wrapped as SparrowResult data. On failure the reply carries
     * the undefined-error ordinal, the exception message or an empty string, and false.
     */
    private fun handleSet(entity: ServiceEntity) {
        try {
            val item = parseCacheItem(entity)
            val c = buildExtInfo(item)
            HelloCache.putObjectAsync(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                item.value,
                extInfoProvider = { c },
                onResult = {
                    entity.callback.onCallback(SparrowResult(data = it).build())
                }
            )
        } catch (e: Exception) {
            entity.callback.onCallback(
                SparrowResult(
                    HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                    e.message ?: "",
                    false).build()
            )
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        handleSet(serviceEntity)
    }

    @SparrowMethod("setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        handleSet(serviceEntity)
    }

    @SparrowMethod("setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        handleSet(serviceEntity)
    }

    @SparrowMethod("setString")
    fun setString(serviceEntity: ServiceEntity) {
        handleSet(serviceEntity)
    }

    @SparrowMethod("getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            // Passes false as the third argument where getInt, getDouble and getString pass null,
            // and the catch branch also replies false.
            HelloCache.observeBoolean(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                false,
                extInfoProvider = { c },
                callback = {
                    serviceEntity.callback.onCallback(it)
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            // The Int result is sent as decimal text, so 42 becomes "42", and a null result stays
            // null.
            HelloCache.observeInt(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                null,
                extInfoProvider = { c },
                callback = {
                    serviceEntity.callback.onCallback(it?.toString())
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            // As in getInt, the Double goes back as text, so 1.5 becomes "1.5", and null stays
            // null.
            HelloCache.observeDouble(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                null,
                extInfoProvider = { c },
                callback = {
                    serviceEntity.callback.onCallback(it?.toString())
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            HelloCache.observeString(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                null,
                extInfoProvider = { c },
                callback = {
                    serviceEntity.callback.onCallback(it)
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            // Replies with whatever observeAsync reports; here the ExtInfo is passed as
            // valueTypeProvider rather than extInfoProvider, and failures answer false.
            HelloCache.observeAsync(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                valueTypeProvider = { c },
                callback = {
                    serviceEntity.callback.onCallback(it)
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val c = buildExtInfo(item)
            // Forwards the removeAsync result unchanged; a parse or lookup failure answers false.
            HelloCache.removeAsync(
                item.key,
                HelloCacheDataSpace.values().get(item.spaceName),
                extInfoProvider = { c },
                onResult = {
                    serviceEntity.callback.onCallback(it)
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.log("flutter call error")
        }
    }

    @SparrowMethod("clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // Reads spaceName and strategies straight from params instead of through CacheItem. A
            // missing spaceName becomes the text "null", and text that is not an integer fails
            // toInt; both throw and are answered with false.
            val spaceName = serviceEntity.params["spaceName"].toString().toInt()
            val strategy = serviceEntity.params["strategies"].toString()
            HelloCache.observeStrategy(
                HelloCacheDataSpace.values().get(spaceName),
                strategy,
                onResult = {
                    serviceEntity.callback.onCallback(it)
                }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.log("flutter call error")
        }
    }

}
