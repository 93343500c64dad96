package com.cytavel.ads.utils

import com.google.gson.Gson

/**
 * JSON for the ads SDK (the ad cache and the templates' segment data).
 */
object JsonUtils {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Null for null, blank or unreadable text.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
