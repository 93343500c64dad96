/*
 * Offers a process-wide key/value cache, keyed by key plus data space, that forwards all reads,
 * writes and removals to HelloCacheStore and converts raw stored values to and from typed Kotlin
 * values. init must run first: every other public method reaches checkInitialized, directly or
 * through getValue, putValue, putObjectAsync or observeClear, and throws until init has finished.
 * Synchronous variants return the store's Boolean or value. Asynchronous variants hand their
 * result to a callback. Objects are stored as JSON strings produced and parsed by one shared Gson
 * instance.
 */
package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.lang.reflect.Type

object HelloCache {
    /**
     * Set only after HelloCacheStore.init returns, so if that call throws, the flag stays false
     * and later calls keep failing the guard.
     */
    private var initialized: Boolean = false

    /**
     * The same instance serializes in putObject and parses in getObject and observeObject, so
     * objects are written and read with one configuration.
     */
    private val gson = Gson()

    /**
     * Runs as the first step of each operation, so an uninitialized call fails before anything
     * reaches the store.
     */
    private fun checkInitialized() {
        if (!initialized) {
            throw Exception("HelloCache must call init method first")
        }
    }

    /**
     * The store is set up before the flag is raised. A repeated call runs HelloCacheStore.init
     * again with the new config.
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        HelloCacheStore.init(context, cacheConfig)
        initialized = true
    }

    fun setStrategy(spaceName: HelloCacheDataSpace, strategy: String) {
        checkInitialized()
        // The init check comes first, so an uninitialized call still throws. An empty strategy is
        // then dropped without reaching the store.
        if (strategy.isEmpty()) return
        HelloCacheStore.setStrategy(spaceName, strategy)
    }

    @JvmOverloads
    fun observeStrategy(
        spaceName: HelloCacheDataSpace,
        strategy: String?,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        // Unlike setStrategy, this has no empty check: a null or empty strategy is passed to the
        // store as is.
        HelloCacheStore.observeStrategy(spaceName, strategy, onResult)
    }

    /**
     * Reads the raw cached value synchronously.
     */
    fun getValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Any? {
        checkInitialized()
        return HelloCacheStore.getValue(key, spaceName, extInfoProvider)
    }

    @JvmOverloads
    fun getDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        def: Double,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Double {
        val rawValue = getValue(key, spaceName, extInfoProvider)
        // A stored Float is widened and a Double is returned unchanged. Any other type falls back
        // to def; for example, a stored Int 3 yields def, not 3.0.
        return (rawValue as? Float)?.toDouble() ?: (rawValue as? Double) ?: def
    }

    fun getFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        def: Float,
        extInfoProvider: (() -> HelloCacheExtInfo)?
    ): Float {
        val rawValue = getValue(key, spaceName, extInfoProvider)
        // A stored Double is narrowed to the nearest Float, so 0.1 becomes 0.1f. A non-floating
        // value, such as an Int, yields def.
        return (rawValue as? Double)?.toFloat() ?: (rawValue as? Float) ?: def
    }

    @JvmOverloads
    fun getInt(
        key: String,
        spaceName: HelloCacheDataSpace,
        def: Int,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Int {
        val rawValue = getValue(key, spaceName, extInfoProvider)
        // Any Number is converted with Kotlin's toInt, so a stored Double 2.9 gives 2 and a Long
        // outside Int range wraps. A non-number yields def.
        return (rawValue as? Number)?.toInt() ?: (rawValue as? Int) ?: def
    }

    @JvmOverloads
    fun <T> getObject(
        key: String,
        spaceName: HelloCacheDataSpace,
        typeOfT: Type,
        def: T? = null,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): T? {
        val rawValue = getValue(key, spaceName, extInfoProvider)
        // Only a String value is parsed as JSON. Any other type becomes null, which Gson turns
        // into null, so def is returned. Malformed JSON makes Gson throw instead of falling back.
        return gson.fromJson(rawValue as? String, typeOfT) ?: def
    }

    @JvmOverloads
    fun getBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        def: Boolean,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        // There is no conversion here: a stored string "true" is not a Boolean and yields def.
        return getValue(key, spaceName, extInfoProvider) as? Boolean ?: def
    }

    @JvmOverloads
    fun getString(
        key: String,
        spaceName: HelloCacheDataSpace,
        def: String?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): String? {
        return getValue(key, spaceName, extInfoProvider) as? String ?: def
    }

    fun putValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        checkInitialized()
        // The value is stored unconverted. The typed put helpers and putObject all end here, and
        // the store's Boolean is returned unchanged.
        return HelloCacheStore.putObject(key, spaceName, value, extInfoProvider)
    }

    fun putObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        HelloCacheStore.putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    /**
     * Reads the raw cached value asynchronously and hands it to [onResult].
     */
    fun observeClear(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Any?) -> Unit)? = null
    ) {
        checkInitialized()
        // The typed observe helpers wrap onResult with their own conversion and default, mirroring
        // the matching synchronous getters.
        HelloCacheStore.observeClear(key, spaceName, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        valueTypeProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (Boolean) -> Unit
    ) {
        checkInitialized()
        // callback has no default and comes last, so Kotlin callers can pass it as a trailing
        // lambda.
        HelloCacheStore.observeAsync(key, spaceName, valueTypeProvider, callback)
    }

    @JvmOverloads
    fun remove(
        key: String,
        spaceName: HelloCacheDataSpace,
        extraInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        checkInitialized()
        // Both remove and clear return the store's Boolean unchanged, each through its own store
        // method.
        return HelloCacheStore.remove(key, spaceName, extraInfoProvider)
    }

    @JvmOverloads
    fun clear(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        checkInitialized()
        return HelloCacheStore.clear(key, spaceName, extInfoProvider)
    }

    @JvmOverloads
    fun removeAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        HelloCacheStore.removeAsync(key, spaceName, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun putBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Boolean?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        // This overload writes synchronously and returns the store's result. The overload that
        // takes onResult writes asynchronously instead.
        return putValue(key, spaceName, value, extInfoProvider)
    }

    fun putBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Boolean?,
        extInfoProvider: (() -> HelloCacheExtInfo)?,
        onResult: ((Boolean) -> Unit)?
    ) {
        putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Boolean,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (Boolean) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // Anything that is not a Boolean, including null, is replaced by defaultValue before
            // callback runs.
            callback((it as? Boolean) ?: defaultValue)
        }
    }

    @JvmOverloads
    fun putDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Double?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, extInfoProvider)
    }

    @JvmOverloads
    fun putDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Double?,
        extInfoProvider: (() -> HelloCacheExtInfo)?,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Double?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (Double?) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // This uses the same widening rule as getDouble: a stored Float 1.5f arrives as 1.5,
            // and an Int arrives as defaultValue.
            val result = (it as? Float)?.toDouble() ?: (it as? Double) ?: defaultValue
            callback(result)
        }
    }

    @JvmOverloads
    fun putFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Float?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, extInfoProvider)
    }

    @JvmOverloads
    fun putFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Float?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Float?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (Float?) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // This uses the same narrowing rule as getFloat, so a stored Double is delivered as
            // the nearest Float.
            val result = (it as? Double)?.toFloat() ?: (it as? Float) ?: defaultValue
            callback(result)
        }
    }

    @JvmOverloads
    fun putInt(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Int?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, extInfoProvider)
    }

    @JvmOverloads
    fun putInt(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Int?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeInt(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Int?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (Int?) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // Any Number is truncated toward zero, so 7.8 arrives as 7. A non-number arrives as
            // defaultValue, which may itself be null.
            val result = (it as? Number)?.toInt() ?: (it as? Int) ?: defaultValue
            callback(result)
        }
    }

    @JvmOverloads
    fun putString(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: String?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, extInfoProvider)
    }

    @JvmOverloads
    fun putString(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: String?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        putObjectAsync(key, spaceName, value, extInfoProvider, onResult)
    }

    @JvmOverloads
    fun observeString(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: String?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        callback: (String?) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // Only a String is passed through. Numbers and other types are not stringified and
            // arrive as defaultValue.
            val result = it as? String ?: defaultValue
            callback(result)
        }
    }

    @JvmOverloads
    fun putObject(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        // Gson turns a null value into the text "null". Reading it back through getObject parses
        // to null and returns def, so a stored null reads as the default.
        return putValue(key, spaceName, gson.toJson(value), extInfoProvider)
    }

    @JvmOverloads
    fun putObject(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        // Serialization happens on the calling thread before the write is queued, so a value Gson
        // cannot serialize throws here, not inside the async path.
        return putObjectAsync(key, spaceName, gson.toJson(value), extInfoProvider, onResult)
    }

    @JvmOverloads
    fun <T> observeObject(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: T? = null,
        extInfoProvider: (() -> HelloCacheExtInfo)? = null,
        typeOfT: Type,
        callback: (T?) -> Unit
    ) {
        observeClear(key, spaceName, extInfoProvider) {
            // A non-String value, a stored "null", or JSON that parses to null all end in
            // defaultValue. Malformed JSON throws from Gson inside the callback path.
            val result: T? = gson.fromJson(it as? String, typeOfT)
            callback(result ?: defaultValue)
        }
    }
}
