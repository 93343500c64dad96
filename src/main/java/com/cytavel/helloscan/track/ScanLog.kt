package com.cytavel.helloscan.track

import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/** Logs of the scan view: errors go to the log, reports also to tracking. */
object ScanLog {

    private const val TAG = "helloscan"

    @JvmStatic
    fun error(point: String, message: String?) {
        ErrorLogger.error("$TAG $point: $message")
    }

    @JvmStatic
    fun report(point: String, message: String?) {
        error(point, message)
        UbtTracker.getInstance().track(UbtCustomEvent(point, TAG).addParam("msg", message ?: ""))
    }
}
