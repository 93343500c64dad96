package com.cytavel.magiccube.utils

import android.content.Context

/**
 * The app's own version, as style version limits compare it.
 */
object PackageInfoUtils {
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
