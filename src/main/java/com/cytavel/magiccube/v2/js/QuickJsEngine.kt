/*
 * Holds one QuickJS runtime and one context for the whole process, both created on first use.
 * Every execute method runs the script in that single context under the file name global.js and
 * converts the result to the requested type. newArray and newObject create values bound to the
 * same context, so they can only be used with this instance.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.runSafely
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

class QuickJsEngine {
    private val jsRuntime: QuickJS by lazy { QuickJS.createRuntime() }
    /**
     * Reading the context first creates the runtime it depends on.
     */
    private val jsContext: JSContext by lazy { jsRuntime.createContext() }

    companion object {
        private const val G_FILE_NAME = "global.js"

        /**
         * Synchronized lazy init, so concurrent callers of getInstance get the same instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QuickJsEngine() }

        fun getInstance(): QuickJsEngine = instance
    }

    fun initialize() {
        // Forces the runtime and context to be created now instead of at the first script.
        runSafely { jsContext }
    }

    fun executeInt(script: String): Int {
        return jsContext.executeIntegerScript(script, G_FILE_NAME)
    }

    fun executeDouble(script: String): Double {
        return jsContext.executeDoubleScript(script, G_FILE_NAME)
    }

    fun executeBoolean(js: String?): Boolean {
        // A null or blank script returns false without running.
        if (js.isNullOrBlank()) return false
        return jsContext.executeBooleanScript(js, G_FILE_NAME)
    }

    fun executeString(script: String): String {
        return jsContext.executeStringScript(script, G_FILE_NAME)
    }

    fun executeArray(script: String): JSArray {
        return jsContext.executeArrayScript(script, G_FILE_NAME)
    }

    fun newArray(): JSArray {
        return JSArray(jsContext)
    }

    fun executeObject(script: String): JSObject {
        return jsContext.executeObjectScript(script, G_FILE_NAME)
    }

    fun executeScript2(js: String?): Any? {
        // Returns false instead of null for blank input, so callers cannot tell it apart from a
        // script that evaluated to false.
        if (js.isNullOrBlank()) return false
        return jsContext.executeScript(js, G_FILE_NAME)
    }

    fun newObject(): JSObject {
        return JSObject(jsContext)
    }
}
