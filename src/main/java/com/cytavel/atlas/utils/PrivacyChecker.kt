package com.cytavel.atlas.utils

import android.content.Context

/**
 * The user's answer to the privacy agreement, kept where TinkerLoaderDelegate reads it: the
 * "sp_is_user_agree_privacy" flag of the "sp_hello_bike_app" preferences. Not agreed until set.
 */
object PrivacyChecker {

    private const val PREFS = "sp_hello_bike_app"
    private const val KEY_AGREED = "sp_is_user_agree_privacy"

    @JvmStatic
    fun isAgreed(context: Context): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)
    }

    @JvmStatic
    fun isPrivacyAgreed(context: Context): Boolean = isAgreed(context)

    @JvmStatic
    fun setAgreed(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply()
    }

    /** Marks the privacy check done: the user has agreed. */
    @JvmStatic
    fun markChecked(context: Context) = setAgreed(context)
}
