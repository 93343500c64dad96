package com.cytavel.device

import android.content.Context
import android.os.Build

/**
 * This app's version and the device's OS version.
 */
class AppInfo private constructor(val appVersion: String, val osVersion: String) {
    companion object {
        @JvmStatic
        fun of(context: Context?): AppInfo {
            val version = try {
                context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
            } catch (e: Exception) {
                ""
            }
            return AppInfo(version, Build.VERSION.RELEASE ?: "")
        }
    }
}
