/*
 * Bridges a script's ajax call to a native network request. execute reads the first argument's
 * type (defaulting to POST) and its data map, and takes action and module out of that map. On a
 * background coroutine it sends the remaining entries through NetworkApi.post. The result goes to
 * the script's success function on the object's queue. A thrown error calls its error function
 * instead.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.js.JsConverter
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.net.NetworkApi
import kotlinx.coroutines.bg
import kotlinx.coroutines.launch

internal class AjaxBridge : BaseCardBridge(), WkBridge {

    override fun execute(main: MainHolder, obj: JsObjectApi?, args: JsArrayApi?) {
        // Each guard returns silently: no config, no coroutine scope, a dead context, or a
        // missing, undefined or null first argument means no callback runs at all.
        val config = this.config ?: return
        val scopeHolder = config.scopeHolder ?: return
        if (!isContextValid()) return
        val firstParam = args?.getObject(0) ?: return
        if (firstParam.isUndefined() || firstParam.isNull()) return


        val type = firstParam.getString("type") ?: "POST"
        // A missing data map also ends the call without any callback.
        val params = firstParam.getMap("data") ?: return
        scopeHolder.launch(bg.h()) {
            val code: Int
            val msg: String?
            val data: Any?
            try {
                // remove takes action and module out of the map, so only the remaining entries
                // reach NetworkApi.post as parameters.
                val action = params.remove("action") as? String
                val module = params.remove("module") as? String
                // A blank or missing action or module is only logged; neither success nor error is
                // called.
                if (action.isNullOrBlank() || module.isNullOrBlank()) {
                    MagicLog.error("action 和 module 不能为空！action: ${action} module: ${module}")
                    return@launch
                }

                // Only POST is handled; any other type, such as GET, finishes with no request and
                // no callback.
                when (type) {
                    "POST" -> {
                        val result =
                            NetworkApi.post(module, action, params)
                        code = result.code
                        msg = result.msg
                        data = result.data
                        // Copying the result into a plain map lets JsConverter turn it into a JS
                        // object with the keys code, msg and data.
                        val temp = hashMapOf<String, Any?>()
                        temp["code"] = code
                        temp["msg"] = msg
                        temp["data"] = data
                        firstParam.postToQueue {
                            if (firstParam.hasFunction("success")) {
                                firstParam.executeFunction(
                                    "success",
                                    JsArrayWrapper(main.getMainData().jsContext)
                                        .pushValue(JsConverter.toJsObject(temp, main.getJsContext()))
                                )
                            }
                        }
                    }
                    else -> {
                    }
                }
            } catch (e: Throwable) {
                // Catches failures from the request and from building the result; the error
                // function is called with a null argument list.
                e.printStackTrace()
                runSafely {
                    firstParam.postToQueue {
                        if (firstParam.hasFunction("error")) {
                            firstParam.executeFunction("error", null)
                        }
                    }
                }
            }
        }
    }

    override fun getName(): String {
        return "ajax"
    }
}
