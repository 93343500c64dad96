/*
 * Holds one lazily built, process-wide QuickJS runtime with an event queue and a global context on
 * it. Every context made here, the global one and those from createContext2, gets the console
 * plugin and the Wukong bridge before use.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.ScriptFileNames
import com.cytavel.magiccube.v2.js.bridges.global.WukongBridge
import com.cytavel.magiccube.v2.js.bridges.global.WukongConsolePlugin
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

class JsEngine2 {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JsEngine2()
        }

        /**
         * Reaching instance builds the runtime and global context on first call if needed.
         */
        fun postEvent(runnable: Runnable) {
            instance.globalJSContext.postEventQueue(runnable)
        }

        fun createContext2(): JSContext {
            // New contexts share the singleton's runtime rather than getting their own.
            val runtime: QuickJS = instance.jsRuntime
            return runtime.createContext().apply {
                instance.registerBridges(this)
            }
        }
    }

    private val jsRuntime by lazy {
        QuickJS.createRuntimeWithEventQueue()
    }

    val globalJSContext: JSContext by lazy {
        jsRuntime.createContext().apply {
            registerBridges(this)
        }
    }

    fun executeScript(script: String): JSObject {
        val fileName = ScriptFileNames.nameOf(script)
        // The script name comes from ScriptFileNames with ".js" appended and labels the source in
        // the global context.
        return globalJSContext.executeObjectScript(script, "$fileName.js")
    }

    fun registerBridges(jsContext: JSContext) {

        // 扩展console
        jsContext.addPlugin(WukongConsolePlugin())

        //注册基础能力
        jsContext.addJavascriptInterface(WukongBridge(jsContext), "Wukong")
    }

    fun newJsObject(jsContext: JSContext): JSObject? {

        // A released context gives null instead of a new object.
        if (jsContext.isReleased) {
            return null
        }

        return JSObject(jsContext)
    }
}
