/*
 * Runs a named void JavaScript function on the given object with the descriptor's arguments and
 * logs the elapsed time. Failures are routed to the base class's reportError.
 */
package com.cytavel.magiccube.v2.template.descriptor

import com.cytavel.magiccube.v2.ext.logD
import com.cytavel.magiccube.v2.js.IVoidFuncDescriptor
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

class JSFuncDescriptor : BaseFunctionDescriptor(), IVoidFuncDescriptor {

    override fun execute(objHandle: WKJSObject) {
        val startTime = System.currentTimeMillis()
        // A missing function is skipped silently, but the duration is still logged.
        if (objHandle.hasFunction(name)) {
            // Passes a null argument array when there are no arguments.
            objHandle.executeVoidFunction(name, createJsArray(objHandle.jsContext))
        }
        ("Thread[" + Thread.currentThread().name + "] invokeMethod " + name + "() " + ">>  duration: "
                + (System.currentTimeMillis() - startTime)).logD()
    }

    override fun onError(t: Throwable) {
        reportError(t)
    }
}
