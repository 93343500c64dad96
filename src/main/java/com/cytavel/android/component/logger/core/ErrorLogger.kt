package com.cytavel.android.component.logger.core

import android.util.Log
import com.cytavel.android.component.logger.trace.ExceptionTrace
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's error and debug log: to logcat while enabled, and always to the added file appenders.
 */
object ErrorLogger {

    @Volatile
    private var enabled = true
    @Volatile
    private var detailEnabled = true
    private val appenders = CopyOnWriteArrayList<FileAppender>()
    @Volatile
    private var exceptionTrace: ExceptionTrace? = null
    @Volatile
    private var dialogHandleEnabled = true

    /** Also hands every record to [trace] (the log fetcher's printer). */
    @JvmStatic
    fun setExceptionTrace(trace: ExceptionTrace?) {
        exceptionTrace = trace
    }

    /** Whether a caught error may be shown to the developer in a dialog (no screen here shows one). */
    @JvmStatic
    fun setEnableDialogHandle(enable: Boolean) {
        dialogHandleEnabled = enable
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun setLogEnable(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Whether thrown errors are written with their stack traces. */
    @JvmStatic
    fun setDetailEnable(detailEnabled: Boolean) {
        this.detailEnabled = detailEnabled
    }

    @JvmStatic
    fun addAppender(appender: FileAppender) {
        appenders.addIfAbsent(appender)
    }

    private fun write(priority: Int, level: String, tag: String?, msg: String?, t: Throwable? = null) {
        val text = if (t == null) msg else if (detailEnabled) msg + "\n" + Log.getStackTraceString(t) else msg + ": " + t
        if (enabled) {
            Log.println(priority, tag ?: "ErrorLogger", text ?: "null")
        }
        for (appender in appenders) {
            appender.write(level, tag, text)
        }
        exceptionTrace?.trace(priority, tag, msg, t)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) = write(Log.ERROR, "E", tag, msg)

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    /** Whether the debug log is on (debug builds). */
    @JvmStatic
    fun isDebug(): Boolean = enabled

    @JvmStatic
    fun log(tag: String?, msg: String?) = write(Log.INFO, "I", tag, msg)

    @JvmStatic
    fun log(msg: String?) = log(TAG, msg)

    fun logError(msg: String?) = error(TAG, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = write(Log.INFO, "I", tag, msg)

    /** Under the default tag. */
    @JvmStatic
    fun info(msg: String?) = info(TAG, msg)

    /** Under the default tag. */
    @JvmStatic
    fun error(msg: String?) = error(TAG, msg)

    private const val TAG = "ErrorLogger"

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, t: Throwable? = null) = write(Log.DEBUG, "D", tag, msg, t)

    @JvmStatic
    fun verbose(tag: String?, msg: String?) = write(Log.VERBOSE, "V", tag, msg)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, t: Throwable? = null) = write(Log.WARN, "W", tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) = write(Log.ERROR, "E", tag, msg, t)
}
