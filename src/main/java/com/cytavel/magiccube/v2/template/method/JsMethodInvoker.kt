/*
 * Acts as a callback. When a JS object arrives, it calls the named method on it if present and
 * logs the time taken; a delivered error goes to the reporter instead.
 */
package com.cytavel.magiccube.v2.template.method

import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.js.JsCallback
import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper

class JsMethodInvoker : JsMethodBase(), JsCallback {

    override fun onResult(objHandle: JsObjectWrapper) {
        val start = System.currentTimeMillis()
        // A missing function is skipped without error, but the duration is still logged.
        if (objHandle.hasFunction(methodName)) {
            objHandle.executeFunction(methodName, buildJsArgs(objHandle.getJsContext()))
        }
        MagicLog.log("Thread[${Thread.currentThread().name}] invokeMethod $methodName() >>  duration: ${System.currentTimeMillis() - start}")
    }

    override fun onError(t: Throwable) {
        reportError(t)
    }
}
