package com.cytavel.abtest.core.util

/** Whether a time lies within the report interval before now. */
object TimeChecker {

    private const val INTERVAL_MS = 10 * 60 * 1000L

    @JvmStatic
    fun isWithinInterval(time: Long): Boolean {
        return System.currentTimeMillis() - time < INTERVAL_MS
    }
}
