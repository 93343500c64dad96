/*
 * Sets up logging once at startup. It initializes the LogCore singleton with the context and
 * records whether the app is debuggable. It then picks LogCore's write mode from LogSwitches.
 * Depending on the switches and the environment tag, it installs a LogcatLogger as the exception
 * trace and registers a LogcatDestination with Logger. LogcatDestination reads the debuggable flag
 * stored here later.
 */
package com.cytavel.logger

import android.content.Context
import android.util.Log
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.android.component.logger.trace.ExceptionTrace
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.logger.debug.DebugChecker
import com.cytavel.logger.facade.LogCore
import com.cytavel.logger.helper.LogSwitches
import com.cytavel.logger.logcat.LogcatDestination
import com.cytavel.logger.logcat.LogcatLogger

object HelloLogger {

    /**
     * Stays false until initialize receives a non-null context or setDebuggable is called.
     */
    private var debuggable = false

    const val platformUserTag = "platformUser"

    fun initialize(envTag: String, context: Context? = null) {
        LogCore.getInstance().init(context)
        context?.let {
            setDebuggable(DebugChecker.isDebuggable(it))
        }

        val mpassFetcherEnable = LogSwitches.isMmapLogEnabled
        val mmapEnable = LogSwitches.isMmapEnabled

        LogCore.getInstance().switchWriteMode(mmapEnable)
        Log.d("hellolog", "HelloLogExtension mpass fetcher $mpassFetcherEnable, debugable = $debuggable, mmapEnable = $mmapEnable")
        if (mpassFetcherEnable) {
            val logcatLogger = LogcatLogger().apply { suppressLogcat = ("pro" == envTag) }
            ErrorLogger.setExceptionTrace(logcatLogger as ExceptionTrace)
            ErrorLogger.setEnableDialogHandle(false)
            logcatLogger.setEnabled(true)
        }

        // This step is skipped only when the mmap log switch is off and envTag is "pro". In every
        // other case a debug-level logcat destination is added.
        if (mpassFetcherEnable || "pro" != envTag) {
            val logcatDestination = LogcatDestination(LogLevel.DEBUG)
            logcatDestination.filters.add(LogFilter())
            logcatDestination.setMmapEnabled(mpassFetcherEnable)
            logcatDestination.setProduction("pro" == envTag)
            Logger.addDestination(logcatDestination)
        }
    }

    fun setDebuggable(enable: Boolean) {
        debuggable = enable
    }

    fun isDebuggable(): Boolean {
        return debuggable
    }
}
