/*
 * Sends log messages to the registered destinations. w, d, i and e build a LogMsgModel with a
 * level, the text and a module that defaults to "OtherModule". log then adds the caller position,
 * the full stack trace and the common params. Filters and destinations are shared mutable lists,
 * and every filter must approve a message before it is sent. Each destination gets its own
 * GlobalScope coroutine, so sends are asynchronous and their order across destinations is not
 * fixed.
 */
package com.cytavel.component.logger

import com.cytavel.component.logger.filter.LogFilter
import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.destination.fileDestination.FileLogDestination
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Deprecated("建议使用common bundle的Logger")
object Logger {
    // 单例tag，可以自由设置
    var TAG = "SampleApp"

    private var filters = arrayListOf<LogFilter>()

    private val destinations = arrayListOf<LogDestination>()

    private val commonParams =  hashMapOf<String,Any>()

    @JvmStatic
    @JvmOverloads
    fun w(message:String, module:String? = null) {
        val model = LogMsgModel().apply {
            level = LogLevel.WARNING
            this.msg = message
            this.module = module?:"OtherModule"
        }
        log(model)
    }

    @JvmStatic
    fun setupTag(tag: String) {
        TAG = tag
    }

    @JvmStatic
    @JvmOverloads
    fun d(message:String, module:String? = null) {
        val model = LogMsgModel().apply {
            level = LogLevel.DEBUG
            this.msg = message
            this.module = module?:"OtherModule"
        }
        log(model)
    }

    @JvmStatic
    @JvmOverloads
    fun i(message:String, module:String? = null) {
        val msgModel = LogMsgModel().apply {
            level = LogLevel.INFO
            this.msg = message
            this.module = module ?: "OtherModule"
        }
        log(msgModel)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message:String, module:String? = null) {
        val msgModel = LogMsgModel().apply {
            level = LogLevel.ERROR
            this.msg = message
            this.module = module ?: "OtherModule"
        }
        log(msgModel)
    }

    @JvmStatic
    fun removeFilter(filter: LogFilter) {
        filters.remove(filter)
    }

    @JvmStatic
    fun addFilter(filter: LogFilter) {
        // Duplicates by equality are ignored, so a filter is applied at most once.
        if (!filters.contains(filter)) {
            filters.add(filter)
        }
    }

    @JvmStatic
    fun removeDestination(destination: LogDestination) {
        destinations.remove(destination)
    }

    @JvmStatic
    fun addDestination(destination: LogDestination) {
        // Adding a destination twice is ignored, so each message reaches it at most once.
        if (!destinations.contains(destination)) {
            destinations.add(destination)
        }
    }


    @JvmStatic
    fun setCommonParams(params:HashMap<String,Any>) = commonParams.putAll(params)

    @JvmStatic
    fun logFiles(callback:(List<File>)->Void?) {
        // first throws NoSuchElementException when no FileLogDestination is registered; when
        // several are registered, only the earliest is asked for files.
        destinations.first {
            it is FileLogDestination
        }.apply {
          (this as FileLogDestination).getLogFiles(callback)
        }

    }

    // 打印日志
    fun log(msgModel: LogMsgModel) {
        val td = Throwable()
        val callStackRows = android.util.Log.getStackTraceString(td).split("\n")

        // Drops stack lines that mention this class. For example, the lines "java.lang.Throwable",
        // "at ...Logger.log", "at ...Logger.d", "at ...MainActivity.onCreate" become
        // "java.lang.Throwable" and "at ...MainActivity.onCreate", so row 1 is the external
        // caller.
        val rows = callStackRows.fold(arrayListOf<String>()) { t, str ->
            if (!str.contains(this::class.java.name)) {
                t.add(str)
            }
            t
        }

        val beforePosition = if (rows.count() > 1) {rows[1]} else {null}

        // The stored stack trace is unfiltered and still includes the Logger frames.
        msgModel.callStack = android.util.Log.getStackTraceString(td)
        msgModel.position = beforePosition

        if (commonParams.isNotEmpty()) {
            // If customDic is null, the common params are not attached.
            msgModel.customDic?.putAll(commonParams)
        }

        destinations.forEach {
            GlobalScope.launch {
                try {
                    // Filters are read when the coroutine runs, not when log is called; reduce is
                    // safe here because the list is non-empty, and one false result blocks the
                    // send.
                    if (filters.isNotEmpty()) {
                        val reduce = filters.map { filter ->
                            filter.shouldLog(msgModel)
                        }.reduce { acc, next ->
                            acc && next
                        }

                        if (reduce) {
                            it.send(msgModel)
                        }
                    } else {
                        it.send(msgModel)
                    }
                } catch (ex: Exception) {
                    // Send errors are only printed; they never reach the caller or the other
                    // destinations.
                    ex.printStackTrace()
                }
            }
        }
    }
}
