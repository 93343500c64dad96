/*
 * Wraps the main JS object given to each bridge call. It exposes the object's JS context and
 * release state, plus its data property as a map, read again on every access.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper
import com.quickjs.JSContext
import java.util.HashMap

class MainHolder(private val main: JsObjectWrapper) {
    fun getMainData(): JsObjectWrapper {
        return main
    }

    fun getJsContext(): JSContext {
        return getMainData().getContext()
    }

    val isReleased: Boolean
        get() = getMainData().isReleased()
    val params: HashMap<String, Any?>?
        get() = getMainData().getMap("data")
}
