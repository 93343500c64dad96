package com.cytavel.logger.debug

import android.content.Context
import android.content.pm.ApplicationInfo

/** Whether the app was built debuggable. */
object DebugChecker {

    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
