/*
 * Extensions that copy an untyped, possibly null map into a new map with String keys only; entries
 * that don't fit are dropped, and a null receiver gives an empty map.
 */
package com.cytavel.paycommon.util

fun Map<*, *>?.toStringKeyAndValueMap(): Map<String, String> {
    val destMap = mutableMapOf<String, String>()
    this?.forEach(action = { (key, value) ->
        if (key is String && value is String) destMap[key] = value
    })
    return destMap
}

/**
 * Unlike the above, keeps any value, including null; only the key must be a String.
 */
fun Map<*, *>?.toStringMap(): Map<String, Any?> {
    val destMap = mutableMapOf<String, Any?>()
    this?.forEach(action = { (key, value) ->
        if (key is String) destMap[key] = value
    })
    return destMap
}
