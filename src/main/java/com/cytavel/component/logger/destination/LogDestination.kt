package com.cytavel.component.logger.destination

import com.cytavel.component.logger.filter.LogFilter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

/**
 * Where the logger writes messages to: messages below [logLevel], or refused by one of its own
 * [filters], are not written.
 */
abstract class LogDestination(val logLevel: LogLevel = LogLevel.DEBUG) {

    open var formatter: LogFormatter = DefaultLogFormatter()

    val filters = arrayListOf<LogFilter>()

    fun send(msgModel: LogMsgModel) {
        if (msgModel.level < logLevel) return
        if (filters.any { !it.shouldLog(msgModel) }) return
        write(msgModel)
    }

    abstract fun write(logMsgModel: LogMsgModel)
}
