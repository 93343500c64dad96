/*
 * Contract for a named bridge invoked from JS with the main object and arguments, plus lifecycle
 * hooks.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal interface IWKVoidBridge {
  operator fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?)
  fun getName(): String
  fun onStart()
  fun onStop()
  fun onDestroy()
}
