package com.cytavel.library.lego.utils

import com.cytavel.library.lego.EngineHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Debug log of the Lego engine. It writes through the installed LayoutEngine, and only in a debug
 * environment; the lazy form builds its message only then.
 */
object ExposeLogger {
    private const val TAG = "LegoExpose"

    @JvmStatic
    fun isEnabled(): Boolean = EngineHolder.getEngine()?.isDebugEnvironment() == true

    @JvmStatic
    fun log(vararg args: Any?) {
        if (!isEnabled()) return
        EngineHolder.getEngine()?.logInfo(TAG, args.joinToString(" "))
    }

    fun log(message: () -> String) {
        if (!isEnabled()) return
        EngineHolder.getEngine()?.logInfo(TAG, message())
    }

    fun logLazy(message: () -> String) = log(message)

    @JvmStatic
    fun logMessages(vararg args: Any?) = log(*args)

    @JvmStatic
    fun logWithTag(tag: String, vararg args: Any?) {
        if (!isEnabled()) return
        EngineHolder.getEngine()?.logInfo(tag, args.joinToString(" "))
    }

    /**
     * A millisecond time as HH:mm:ss.SSS; 0 (a stage not reached) as "-".
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        if (time <= 0) return "-"
        return SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date(time))
    }

    @JvmStatic
    fun isDebug(): Boolean = isEnabled()

    @JvmStatic
    fun i(tag: String, vararg args: Any?) = logWithTag(tag, *args)

    @JvmStatic
    fun d(tag: String, vararg args: Any?) = logWithTag(tag, *args)
}
