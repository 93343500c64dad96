/*
 * Carries a JS method name, its arguments and a reporter for subclasses. One helper converts the
 * arguments into a QuickJS array; the other sends a failure to the reporter with the arguments as
 * JSON.
 */
package com.cytavel.magiccube.v2.template.method

import com.alibaba.fastjson.JSONArray
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.v2.js.JsConverter
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.reports.session.PageLoadReporter
import com.quickjs.JSContext

open class JsMethodBase {

    var methodName: String = ""

    var args: List<Any>? = null

    var reporter: PageLoadReporter? = null

    /**
     * Returns null for null or empty args, so callers pass no array rather than an empty one.
     */
    protected fun buildJsArgs(jsContext: JSContext): JsArrayWrapper? {
        return args?.let {
            if (it.isNotEmpty()) {
                JsArrayWrapper(
                    jsContext,
                    null,
                    JsConverter.toJsArray(it, jsContext)
                )
            } else null
        }
    }

    protected fun reportError(t: Throwable) {
        var argsJsonString = ""
        if (!args.isNullOrEmpty()) {
            // If serialising args throws, the report still goes out with an empty argument string.
            runCatching { argsJsonString = JSONArray.toJSONString(args) }
        }
        // Every failure uses the fixed code4001, whatever the throwable was.
        reporter?.reportMethodError(
            MagicCubeParser.ResultCode.code4001,
            t.toString(),
            methodName,
            argsJsonString
        )
    }

}
