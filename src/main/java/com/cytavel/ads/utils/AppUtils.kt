package com.cytavel.ads.utils

import android.content.Context

/**
 * Facts about the installed app.
 */
object AppUtils {
    /** The installed version name, or "" when it cannot be read. */
    fun getAppVersionName(context: Context?): String = try {
        context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
