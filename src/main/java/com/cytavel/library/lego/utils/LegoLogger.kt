package com.cytavel.library.lego.utils

import com.cytavel.library.lego.EngineHolder

/**
 * Log and tracking of the Lego engine, through the LayoutEngine the host installed.
 */
object LegoLogger {

    @JvmStatic
    fun log(tag: String, msg: String?) {
        EngineHolder.getEngine()?.logInfo(tag, msg)
    }

    /**
     * A custom tracking event of [category] with its parameters.
     */
    @JvmStatic
    fun reportEvent(eventName: String, category: String, params: HashMap<String, String>?) {
        EngineHolder.getEngine()?.trackCustomEvent(eventName, category, params)
    }

    /**
     * Errors the engine caught and went on from, sent to the host's error log.
     */
    object ErrorReporter {
        @JvmStatic
        fun report(e: Throwable) {
            EngineHolder.getEngine()?.logError("LegoError", e.stackTraceToString())
        }

        @JvmStatic
        fun report(tag: String, msg: String?, e: Throwable) {
            EngineHolder.getEngine()?.logError("LegoError", "$tag $msg ${e.stackTraceToString()}")
        }

        @JvmStatic
        fun reportError(tag: String, msg: String?, e: Throwable) = report(tag, msg, e)
    }
}
