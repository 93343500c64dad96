/*
 * Shows a native alert described by the first JS argument and reports taps back to it. The
 * descriptor is built from that object and shown on the card's thread through the config's loading
 * helper if the context is alive. Each button tap posts onClickButton with the button's index
 * unless the main object has been released.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import org.json.JSONArray

internal class WKAlert : BaseCardWKBridge(), IWKVoidBridge {

  override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
    if (array == null) {
      return
    }
    if (array.isUndefined() || array.isNull()) {
      return
    }

    val buttonsJS = array.getObject(0) ?: return
    if (buttonsJS.isNull() || buttonsJS.isUndefined()) {
      return
    }

    val alertDescriptor = AlertDescriptor.fromJSObject(buttonsJS)
    alertDescriptor.listener = object : AlertDescriptor.IOnButtonClickListener {
      override fun onButtonClick(index: Int, buttonDesc: AlertDescriptor.ButtonDescriptor) {
        val params = JSONArray()
        params.put(index)
        array.post(Runnable { dispatchClick(main, buttonsJS, params) })
      }
    }

    // Without a card nothing is posted, so no alert appears.
    card?.cardContext?.post(Runnable { showAlert(alertDescriptor) })
  }

  private fun showAlert(alert: AlertDescriptor) {
    if (!isContextValid()) {
      return
    }

    config?.loading?.alert(alert)
  }

  private fun dispatchClick(ctx: MainJsObject, jsObj: IWKJSObject, params: JSONArray) {
    if (ctx.isDestroyed) {
      return
    }

    jsObj.call("onClickButton", WKJSArray(ctx.jsContext, params, null))
  }

  override fun getName() = "alert"
}
