package com.cytavel.component.logger.destination.fileDestination

import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.model.LogMsgModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends each message as a line to one file per day in [dir]. */
class FileLogDestination(private val dir: File) : LogDestination() {

    override fun write(logMsgModel: LogMsgModel) {
        val msgModel = logMsgModel
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(msgModel.time))
        synchronized(this) {
            if (!dir.exists()) dir.mkdirs()
            File(dir, "log_$day.txt").appendText(formatter.format(msgModel) + "\n")
        }
    }

    /** Hands the log files, oldest first, to [callback]. */
    fun getLogFiles(callback: (List<File>) -> Void?) {
        val files = dir.listFiles { f -> f.isFile && f.name.startsWith("log_") }?.sortedBy { it.name } ?: emptyList()
        callback(files)
    }
}
