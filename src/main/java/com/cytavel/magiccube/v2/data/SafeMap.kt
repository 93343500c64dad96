/*
 * Wraps any looked-up value, including null, and converts it on demand. The numeric and boolean
 * getters use the value directly when it already has the target kind, and otherwise parse its
 * string form; any exception becomes null. The collection getters are plain safe casts.
 */
package com.cytavel.magiccube.v2.data

class SafeMap(val value: Any?) {

    private fun <T> invokeSafely(block: () -> T): T? {
        return try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun numberOrNull(): Number? {
        return value as? Number
    }

    fun asString(): String? {
        if (value == null) {
            return null
        }
        if (value is String) {
            return value
        }
        return value.toString()
    }

    fun asLong(): Long? = invokeSafely {
        when (value) {
            is Number -> numberOrNull()?.toLong()
            else -> this.asString()?.toLongOrNull()
        }
    }

    /**
     * A Double 3.9 truncates to 3, but the string "3.9" does not parse and gives null.
     */
    fun asInt(): Int? = invokeSafely {
        when (value) {
            is Number -> numberOrNull()?.toInt()
            else -> this.asString()?.toIntOrNull()
        }
    }

    fun asFloat(): Float? = invokeSafely {
        when (value) {
            is Number -> numberOrNull()?.toFloat()
            else -> this.asString()?.toFloatOrNull()
        }
    }

    fun asDouble(): Double? = invokeSafely {
        when (value) {
            is Number -> numberOrNull()?.toDouble()
            else -> this.asString()?.toDoubleOrNull()
        }
    }

    /**
     * "TRUE" gives true, while any other text, such as "1", gives false.
     */
    fun asBoolean(): Boolean? = invokeSafely {
        when (value) {
            is Boolean -> value
            else -> this.asString()?.toBoolean()
        }
    }

    fun asMap(): Map<*, *>? = value as? Map<*, *>
    fun asList(): List<*>? = value as? List<*>
    fun asHashMap(): HashMap<*, *>? = value as? HashMap<*, *>
    fun asMutableMap(): Map<*, *>? = value as? MutableMap<*, *>

    /**
     * Each call returns a new empty map when value is not a Map.
     */
    fun asMapOrEmpty(): Map<*, *> = value as? Map<*, *> ?: HashMap<Any, Any>()
    fun asListOrEmpty(): List<*> = value as? List<*> ?: ArrayList<Any>()

    override fun toString(): String {
        return "<SafeMap:$value>"
    }

}
