/*
 * Holds the name and arguments of a JavaScript function call. Subclasses turn the arguments into a
 * JS array for a QuickJS context before invoking. Invoke failures are recorded in the session
 * result through reportError.
 */
package com.cytavel.magiccube.v2.template.descriptor

import com.alibaba.fastjson.JSONArray
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.quickjs.JSContext

open class BaseFunctionDescriptor {

    var name: String = ""
    var args: List<Any>? = null

    /**
     * 上报上下文
     */
    var sessionResult: SessionResult? = null

    protected fun createJsArray(jsContext: JSContext): WKJSArray? {
        // A null or empty argument list yields null rather than an empty JS array.
        return args?.takeIf { it.isNotEmpty() }?.let { WKJSArray(jsContext, null, JSHelper.toJSArray(it, jsContext)) }
    }

    protected fun reportError(t: Throwable) {
        // Arguments are serialised as a JSON string for the error record. Null or empty arguments,
        // or a failed serialisation, give an empty string.
        val mArgs = args?.takeIf { it.isNotEmpty() }?.let {
            try {
                JSONArray.toJSONString(args)
            } catch (e: Throwable) {
                ""
            }
        } ?: ""
        // Nothing is recorded when sessionResult is unset.
        sessionResult?.addError(DSLParser.ErrorCode.jsInvokeError(), t.toString(), name, mArgs)
    }
}
