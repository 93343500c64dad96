/*
 * Contract for obtaining a JSContext and handing it back when finished.
 */
package com.cytavel.magiccube.share

import com.quickjs.JSContext

interface JsContextProvider {
    fun acquire(): JSContext

    fun release(jsContext: JSContext);
}
