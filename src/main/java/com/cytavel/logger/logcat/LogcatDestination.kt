/*
 * Sends each formatted Logger message either into LogBuffer or to logcat. HelloLogger sets the
 * mmapEnabled flag that makes this choice at startup, together with the production flag.
 */
package com.cytavel.logger.logcat

import android.util.Log
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.destination.DefaultLogFormatter
import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.logger.HelloLogger
import com.cytavel.logger.buffer.LogBuffer

/**
 * 关于logcat日志输出
 */
class LogcatDestination(logLevel: LogLevel = LogLevel.DEBUG) : LogDestination(logLevel) {
    /**
     * 日志打印格式化方法
     */
    override var formatter: LogFormatter = DefaultLogFormatter()

    private var mmapEnabled = false
    private var production = false

    override fun write(logMsgModel: LogMsgModel) {
        val logStr = formatter.format(logMsgModel)

        // In mmap mode every message is buffered. It is also echoed to logcat at debug level, but
        // only when the app is neither debuggable nor in production.
        if (mmapEnabled) {
            LogBuffer.getInstance().log(Logger.TAG, logStr)
            if (HelloLogger.isDebuggable() || production) {
                return
            }
            Log.d(Logger.TAG, logStr)
        } else {
            // Otherwise the level picks the logcat priority, and levels outside these five print
            // nothing.
            when(logMsgModel.level) {
                LogLevel.VERBOSE -> Log.v(Logger.TAG, logStr)
                LogLevel.DEBUG -> Log.d(Logger.TAG, logStr)
                LogLevel.INFO -> Log.i(Logger.TAG, logStr)
                LogLevel.WARNING -> Log.w(Logger.TAG, logStr)
                LogLevel.ERROR -> Log.e(Logger.TAG, logStr)
                else -> {

                }
            }
        }
    }

    fun setMmapEnabled(mmapEnabled: Boolean) {
        this.mmapEnabled = mmapEnabled
    }

    fun setProduction(production: Boolean) {
        this.production = production
    }

    fun isMmapEnabled(): Boolean {
        return mmapEnabled
    }

    fun isProduction(): Boolean {
        return production
    }
}
