/*
 * A named native function callable from script; execute handles each call and the other hooks
 * follow the host lifecycle.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

interface WkBridge {
    fun execute(main: MainHolder, obj: JsObjectApi?, args: JsArrayApi?)

    fun onResume()
    fun onPause()
    fun onDestroy()
    fun getName(): String
}
