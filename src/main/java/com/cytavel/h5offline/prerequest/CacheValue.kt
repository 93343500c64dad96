/*
 * Holds one cached Ajax response as its save time in milliseconds and its serialized payload text.
 */
package com.cytavel.h5offline.prerequest

/**
 * @param lastModified 缓存值最后更改时间
 * @param data 缓存值
 */

data class CacheValue(
        private val lastModified: Long? = null,
        private val data: String? = null) {

        fun getLastModifiedTime(): Long? {
                return lastModified
        }

        fun getDataValue(): String? {
                return data
        }
}
