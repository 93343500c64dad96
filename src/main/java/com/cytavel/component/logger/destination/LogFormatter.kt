package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/** Turns a message into the line a destination writes. */
interface LogFormatter {
    fun format(msgModel: LogMsgModel): String
}
