package com.cytavel.allpay.utils

import android.content.Context

/**
 * 运行环境信息
 */
object EnvUtils {

    /** 应用版本名，取不到时为 null */
    @JvmStatic
    fun getVersionName(context: Context?): String? {
        context ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
