package com.rentatix.sinan.version

import android.content.Context

/**
 * Compares the app's version name with a template's minimum version, part by part as numbers.
 */
object VersionChecker {

    @JvmStatic
    fun isVersionSupported(context: Context, minVersion: String?): Boolean {
        if (minVersion.isNullOrBlank()) {
            return true
        }
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: return false
        val app = appVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val min = minVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(app.size, min.size)) {
            val a = app.getOrElse(i) { 0 }
            val m = min.getOrElse(i) { 0 }
            if (a != m) {
                return a > m
            }
        }
        return true
    }
}
