package com.cytavel.hotfix.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.tencent.tinker.lib.tinker.Tinker

/**
 * Patches are made for one base APK: once the app has been updated, the patch records and any
 * installed patch of the older version are cleaned.
 */
object HelloBaseApkVerUtils {

    private const val SP_NAME = "hello_hotfix"
    private const val KEY_BASE_VERSION = "base_apk_version"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** True when the recorded base version differs from the running one (or none is recorded). */
    @JvmStatic
    fun shouldCleanBaseVer(context: Context): Boolean =
        prefs(context).getString(KEY_BASE_VERSION, null) != AppInfoUtil.getVersionName(context)

    @JvmStatic
    fun cleanBaseVer(context: Context) {
        HelloHotFixSpManager.clearPatchInfo(context)
        if (Tinker.isTinkerInstalled()) {
            Tinker.with(context).cleanPatch()
        }
        prefs(context).edit().putString(KEY_BASE_VERSION, AppInfoUtil.getVersionName(context)).apply()
    }
}
