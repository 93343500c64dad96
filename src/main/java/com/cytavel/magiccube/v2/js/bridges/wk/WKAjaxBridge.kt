/*
 * Handles the JS ajax call: it reads the options object's type and data map, then on an IO
 * coroutine takes action and module out of data and, for POST, sends the remaining entries through
 * MagicNetClient. The response's code, msg and data go back to the options object's success
 * function, posted to its thread. An exception instead calls its error function with no arguments.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runOnUiThread
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.net.MagicNetClient
import com.quickjs.JSValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WKAjaxBridge : BaseCardWKBridge(), IWKVoidBridge {
  override operator fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
    val config = config ?: return
    val coroutineSupport = config.coroutineSupport ?: return
    if (!isContextValid()) {
      return
    }
    val array = array ?: return
    val options = array.getObject(0) ?: return
    if (options.isUndefined() || options.isNull()) {
      return
    }

    // A missing type defaults to POST; any other type launches the coroutine but sends nothing and
    // calls neither callback.
    val type = options.getString("type") ?: "POST"
    val data = options.getMap("data") ?: return
    coroutineSupport.launch(Dispatchers.IO) {
      try {
        // remove takes both keys out of the map so they are not sent as request fields.
        val action = data.remove("action") as? String
        val module = data.remove("module") as? String
        if (action.isNullOrBlank() || module.isNullOrBlank()) {
          logError("action 和 module 不能为空！action: $action module: $module")
          return@launch
        }

        if (type == "POST") {
          val response = MagicNetClient.post(module, action, data)
          val map = HashMap<String, Any?>()
          map["code"] = response.code
          map["msg"] = response.msg
          map["data"] = response.data

          options.post(Runnable {
            notifySuccess(options, main, map)
          })
        }
      } catch (e: Throwable) {
        e.printStackTrace()
        options.post(Runnable {
          if (options.has("error")) {
            options.call("error", null)
          }
        })
      }
    }
  }

  private fun notifySuccess(jsValue: IWKJSObject, ctx: MainJsObject, data: HashMap<String, Any?>) {
    if (jsValue.has("success")) {
      jsValue.call("success", WKJSArray(ctx.wkObject.getJSContext())
          .push(JSHelper.toJSValue(data, ctx.jsContext) as JSValue))
    }
  }

  override fun getName() = "ajax"
}
