/*
 * Carries an optional size, disk cache and memory cache for the cache component, assembled through
 * a nested Builder whose setters return the builder so calls chain; build hands the builder to a
 * private constructor that reads each value once, and anything never set stays null.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.DiskCache
import com.cytavel.component.cache.contract.MemoryCache

class HelloCacheConfig private constructor(
    var size: Int?,
    var diskCache: DiskCache?,
    var memoryCache: MemoryCache?
) {

    /**
     * Both constructors are private, so instances come from Builder.build, though the public var
     * fields can still change afterwards.
     */
    private constructor(builder: Builder) : this(builder.getSize(), builder.getDiskCache(), builder.getMemoryCache())

    class Builder {

        private var size: Int? = null
        private var diskCache: DiskCache? = null
        private var memoryCache: MemoryCache? = null

        fun setSize(size: Int): Builder {
            this.size = size
            return this
        }

        fun getSize(): Int? {
            return size
        }

        fun setDiskCache(diskCache: DiskCache): Builder {
            this.diskCache = diskCache
            return this
        }

        fun getDiskCache(): DiskCache? {
            return diskCache
        }

        fun setMemoryCache(memoryCache: MemoryCache): Builder {
            this.memoryCache = memoryCache
            return this
        }

        fun getMemoryCache(): MemoryCache? {
            return memoryCache
        }

        // Later setter calls on this builder do not alter configs already built.
        fun build(): HelloCacheConfig {
            return HelloCacheConfig(this)
        }

    }

}
