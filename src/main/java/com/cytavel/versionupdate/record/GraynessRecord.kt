package com.cytavel.versionupdate.record

import android.content.Context

/**
 * Remembers which grayness tests have already been offered to this user.
 */
object GraynessRecord {

    private const val PREFS = "app_update_grayness"

    @JvmStatic
    fun hasPop(context: Context, testId: String?): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key(testId), false)

    @JvmStatic
    fun markPop(context: Context, testId: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key(testId), true).apply()
    }

    private fun key(testId: String?) = "pop_$testId"
}
