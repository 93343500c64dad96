/*
 * String-to-number helpers that return a fallback instead of throwing. The nullable extensions
 * give the caller's default for null or malformed text, and the two top-level functions give zero.
 * NumberParser forwards to the extensions for callers that go through an object.
 */
package com.cytavel.map.util

import java.text.DecimalFormat

/**
 * Only NumberFormatException is caught, so null gives 0.0, "abc" gives 0.0 and "2.5" gives 2.5.
 */
fun String?.parseDoubleOrDefault(default: Double = 0.0): Double = try {
    this?.toDouble() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String?.parseFloatOrDefault(default: Float = 0f): Float = try {
    this?.toFloat() ?: default
} catch (e: NumberFormatException) {
    default
}

/**
 * Decimal or out-of-range text such as "2.5" or "99999999999" yields the default.
 */
fun String?.parseIntOrDefault(default: Int = 0): Int = try {
    this?.toInt() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String?.parseLongOrDefault(default: Long = 0L): Long = try {
    this?.toLong() ?: default
} catch (e: NumberFormatException) {
    default
}

fun String.removeSpaces(): String {
    return this.replace(" ", "")
}

/**格式化为一位小数**/
fun String.formatRate(): String {
    if (this.isEmpty()) return ""
    try {
        val f = this.toFloat()
        // Rounds to one decimal and keeps at least one integer digit, so "3.14" gives "3.1" and
        // ".5" gives "0.5". The decimal separator follows the default locale.
        val df = DecimalFormat("#0.0")
        return df.format(f)
    } catch (e: NumberFormatException) {
    }
    return ""
}

fun parseLongOrZero(str: String): Long {
    return try {
        str.toLong()
    } catch (e: NumberFormatException) {
        0
    }
}

fun parseDoubleOrZero(str: String): Double {
    return try {
        str.toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}

/**
 * The parsers above under the object name callers use.
 */
object NumberParser {
    fun parseDoubleOrDefault(s: String?, default: Double = 0.0): Double = s.parseDoubleOrDefault(default)
    fun parseFloatOrDefault(s: String?, default: Float = 0f): Float = s.parseFloatOrDefault(default)
    fun parseIntOrDefault(s: String?, default: Int = 0): Int = s.parseIntOrDefault(default)
    fun parseLongOrDefault(s: String?, default: Long = 0L): Long = s.parseLongOrDefault(default)
}
