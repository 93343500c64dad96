package com.cytavel.logger

import com.cytavel.component.logger.filter.LogFilter as ComponentLogFilter
import com.cytavel.component.logger.model.LogMsgModel

/** Keeps empty messages out of the log. */
class LogFilter : ComponentLogFilter {
    override fun shouldLog(msgModel: LogMsgModel): Boolean = msgModel.msg.isNotBlank()
}
