package com.cytavel.hotfix.utils

import android.content.Context
import com.cytavel.atlas.utils.ProcessUtils
import com.tencent.tinker.lib.tinker.Tinker

object ProcessUtil {

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = ProcessUtils.isMainProcess(context)

    /** A patch can be applied only when Tinker is installed and enabled in this process. */
    @JvmStatic
    fun isPatchProcessAllowed(context: Context): Boolean =
        Tinker.isTinkerInstalled() && Tinker.with(context).isTinkerEnabled
}
