/*
 * Receives the outcome of a script: either a wrapped result object or the error it threw.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper

/**
 * Js返回接口
 */
interface JsCallback {
    fun onResult(result: JsObjectWrapper)
    fun onError(e: Throwable)
}
