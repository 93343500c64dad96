package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** "time LEVEL [module] message @caller". */
class DefaultLogFormatter : LogFormatter {

    override fun format(msgModel: LogMsgModel): String {
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date(msgModel.time))
        return "$time ${msgModel.level} [${msgModel.module}] ${msgModel.msg} @${msgModel.position?.trim()}"
    }
}
