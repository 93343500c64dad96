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
     * Exposure of a page module, as the host's expose tracking with the module's business info
     * turned to strings.
     */
    @JvmStatic
    fun trackModuleExpose(categoryId: String, pageId: String, moduleId: String, businessInfo: Map<String, Any?>?) {
        val info = businessInfo?.let { map -> HashMap(map.mapValues { it.value?.toString() ?: "" }) }
        EngineHolder.getEngine()?.trackExpose(categoryId, pageId, moduleId, info)
    }

    @JvmStatic
    fun onExpose(categoryId: String, pageId: String, moduleId: String, businessInfo: Map<String, Any>?) =
        trackModuleExpose(categoryId, pageId, moduleId, businessInfo)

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
