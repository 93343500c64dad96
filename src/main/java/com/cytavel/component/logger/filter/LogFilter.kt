package com.cytavel.component.logger.filter

import com.cytavel.component.logger.model.LogMsgModel

/** Decides whether a message reaches the destinations. */
interface LogFilter {
    fun shouldLog(msgModel: LogMsgModel): Boolean
}
