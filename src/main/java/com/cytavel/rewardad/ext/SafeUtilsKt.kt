/*
 * Small helpers: one turns any Throwable into null, the other falls back on null or blank strings.
 */
package com.cytavel.rewardad.ext

/** 执行 [block]，捕获并打印异常，出错时返回 null。 */
inline fun runSafely(block: () -> Any?): Any? {
    return try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun orDefault(value: String?, defaultValue: String?): String { return value?.takeIf { it.isNotBlank() } ?: defaultValue.orEmpty() }
