package com.cytavel.magiccube.utils

/**
 * 文件 Float 相关的扩展方法。
 *
 * 说明: 用于结合 Kotlin 语法封装尝试解析浮点数的代码。
 *
 * 功能:
 *    - [parseFloatOr]
 *    - [parseFloatOrElse]
 *
 * - 若 String 为 null 或被解析的字符串是非数字格式, 则会返回参数要求的默认值。
 */
fun String?.parseFloatOr(default: Float = 0f): Float {
    return try {
        this?.toFloat() ?: default
    } catch (error: Throwable) {
        default
    }
}

/**
 * 为 null 时返回 [defaultValue]，解析失败时返回 [default]。
 */
fun String?.parseFloatOrElse(default: Float = 0f, defaultValue: Float = 0f): Float {
    return try {
        this?.toFloat() ?: defaultValue
    } catch (error: Throwable) {
        default
    }
}

/**
 * Returns Unit when the block completes and null when it throws; the error is printed, never
 * rethrown.
 */
fun runSafely(block: () -> Unit): Any? {
    return try {
        block()
    } catch (error: Throwable) {
        error.printStackTrace()
        null
    }
}

fun ByteArray.toHexString(): String {
    if (this.isEmpty()) return ""
    return buildString {
        for (byte in this@toHexString) {
            // Adding 0x100 forces three hex digits, then the leading "1" is dropped: 0x0A gives
            // "10a" → "0a", -1 gives "1ff" → "ff".
            append(Integer.toString((byte.toInt() and 0xff) + 0x100, 16).substring(1))
        }
    }
}

fun String?.isNotBlankString(): Boolean {
    return !this.isNullOrBlank()
}
