package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Resolved addresses of HTTP DNS, each kept for the cache time of its host (the default unless a
 * host has its own); an expired entry is still served only while canUseExpired is on.
 */
object HttpDnsCache {

    private class Record(val ips: List<String>, val expiresAt: Long)

    @Volatile
    private var defaultCacheTime: Long = 60
    @Volatile
    private var canUseExpired = false
    private val hostCacheTime = ConcurrentHashMap<String, Long>()
    private val records = ConcurrentHashMap<String, Record>()

    /** Seconds. */
    @JvmStatic
    fun setDefaultCacheTime(seconds: Long) {
        defaultCacheTime = seconds
    }

    @JvmStatic
    fun setCanUseExpired(canUse: Boolean) {
        canUseExpired = canUse
    }

    /** Seconds, for one host. */
    @JvmStatic
    fun setCacheTime(host: String, seconds: Long) {
        hostCacheTime[host] = seconds
    }

    @JvmStatic
    fun put(host: String, ips: List<String>) {
        val seconds = hostCacheTime[host] ?: defaultCacheTime
        records[host] = Record(ips, System.currentTimeMillis() + seconds * 1000)
    }

    @JvmStatic
    fun get(host: String): List<String>? {
        val record = records[host] ?: return null
        return if (record.expiresAt > System.currentTimeMillis() || canUseExpired) record.ips else null
    }

    internal fun clear() {
        records.clear()
    }
}
