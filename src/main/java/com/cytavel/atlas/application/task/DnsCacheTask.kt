/*
 * Applies remote HTTP DNS settings after networking starts. Inside a coroutine it reads the DNS
 * cache config JSON and an A/B switch from the config center. It stores the switch in shared prefs
 * and pushes the cache times into HttpDnsCache. It then compares an invalidation value with the
 * copy saved in shared prefs and clears the DNS cache when they differ.
 */
package com.cytavel.atlas.application.task

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.httpdns.cache.DnsCacheManager
import com.cytavel.httpdns.cache.HttpDnsCache
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.startup.task.Task
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DnsCacheTask : Task() {


    override fun dependsOn(): MutableList<Class<out Task>>? {
        return mutableListOf(NetTask::class.java)
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        // run returns as soon as the coroutine is launched. The config reads and cache updates
        // happen later on the coroutine's thread.
        GlobalScope.launch {
            try {
                val dnsConfig = ConfigCenterManager.getConfig().namespace("Platform").get("http_dns_config", null)
                val graySwitch = ConfigCenterManager.getConfig().defaultNamespace().getBoolean("http_dns_abtest", false).current()
                SharedPrefsHelper.getInstance(mContext).putBoolean("http_dns_abtest", graySwitch)
                // With no config, HttpDnsCache keeps its existing defaults.
                if (dnsConfig != null) {
                    // All constructor parameters have defaults, so fields missing from the JSON
                    // become 0, false or an empty map.
                    val dnsConfigEntity = GsonUtils.fromJson(dnsConfig, DnsConfigEntity::class.java)

                    HttpDnsCache.setDefaultCacheTime(dnsConfigEntity.defaultCacheTime)
                    HttpDnsCache.setCanUseExpired(dnsConfigEntity.canUseExpired)
                    // Each custom entry sets the cache time for its own key, replacing the default
                    // for that key.
                    dnsConfigEntity.custom.forEach {
                        HttpDnsCache.setCacheTime(it.key, it.value)
                    }
                }

                val cacheInvalidate = ConfigCenterManager.getConfig().namespace("Platform").get("dns_cache_invalidate", null)
                val cacheInvalidateShare = SharedPrefsHelper.getInstance(mContext).getString("dns_cache_invalidate")
                // TextUtils.equals treats two nulls as equal. For example, stored "a" and remote
                // "b" clear the cache and save "b", so the next launch does not clear it again.
                if (!TextUtils.equals(cacheInvalidate, cacheInvalidateShare)) {
                    DnsCacheManager.clear()
                    SharedPrefsHelper.getInstance(mContext).putString("dns_cache_invalidate", cacheInvalidate)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the parsed DNS cache config, and can be sent through a Parcel as well as parsed from
     * JSON.
     */
    data class DnsConfigEntity(val defaultCacheTime: Long = 0,
                               val canUseExpired: Boolean = false,
                               val custom: HashMap<String, Long> = HashMap()

    ) : Parcelable {
        /**
         * Reads must follow the order of writeToParcel: the long, then the int flag, then the
         * serialized map.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                1 == source.readInt(),
                source.readSerializable() as HashMap<String, Long>
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(defaultCacheTime)
            // The boolean is stored as 1 or 0 and read back as true only when it equals 1.
            writeInt((if (canUseExpired) 1 else 0))
            writeSerializable(custom)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DnsConfigEntity> = object : Parcelable.Creator<DnsConfigEntity> {
                override fun createFromParcel(source: Parcel): DnsConfigEntity = DnsConfigEntity(source)
                override fun newArray(size: Int): Array<DnsConfigEntity?> = arrayOfNulls(size)
            }
        }
    }
}
