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
}
