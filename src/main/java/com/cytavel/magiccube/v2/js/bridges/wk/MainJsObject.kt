/*
 * Thin view over the script's main JS object, exposing its context, whether it has been released,
 * and its data map.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSContext

internal class MainJsObject(main: WKJSObject) {
  val wkObject: WKJSObject = main

  val jsContext: JSContext
    get() = wkObject.getJSContext()

  val isDestroyed: Boolean
    get() = wkObject.isReleased()

  val data: HashMap<String, Any?>?
    get() {
      return wkObject.getMap("data")
    }
}
