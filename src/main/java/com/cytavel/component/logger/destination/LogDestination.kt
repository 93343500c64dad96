package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/** Where the logger writes messages to. */
interface LogDestination {
    fun send(msgModel: LogMsgModel)
}
