/*
 * Serializes maps to JSON with Jackson, returning an empty string when serialization throws.
 */
package com.cytavel.facebundle.json

import org.codehaus.jackson.map.ObjectMapper

/**
 * Chosen over the generic overload for HashMap receivers.
 */
fun HashMap<String, out Any>.toJson(): String {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}

fun <T, R> Map<T, R>.toJson(): String {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}
