/*
 * Shows a dialog described by the first argument of a JS "alert" call and reports button presses
 * back to that same JS object. execute parses the argument into a DialogDesc, attaches an
 * AlertClickCallback, and moves to the main thread, where showAlert hands the dialog to the
 * config's loading callback. A later button press calls the object's onClickButton with the button
 * position, posted through the argument array's queue.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.dialog.DialogDesc
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import org.json.JSONArray

class AlertBridge : BaseCardBridge(), WkBridge {
    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        // A missing, undefined or null argument list ends the call without showing anything.
        if (jsArray == null || jsArray.isUndefined || jsArray.isNull) {
            return
        }

        val alertInfo = jsArray.getObject(0)
        if (alertInfo == null) {
            return
        }

        if (alertInfo.isUndefined || alertInfo.isNull) {
            return
        }

        // The listener keeps alertInfo so that the click result goes back to the object that
        // described the dialog.
        val alert = DialogDesc.PARSER.parse(alertInfo)
        alert.setListener(AlertClickCallback(jsArray, main, alertInfo))
        state?.threadExecutor?.runOnMainThread {
            showAlert(alert)
        }
    }

    private fun showAlert(alert: DialogDesc) {
        if (!isContextValid()) {
            return
        }

        config?.loadingCallback?.show(alert)
    }

    override fun getName(): String {
        return "alert"
    }

    class AlertClickCallback(
        private val jsArray: JsArrayApi,
        private val main: MainHolder,
        private val jsObj: JsObjectApi
    ): DialogDesc.ButtonClickListener {
        /**
         * For example, a pos of 1 becomes the one-element argument list [1] passed to
         * onClickButton.
         */
        override fun onButtonClick(pos: Int, buttonDesc: DialogDesc.Button2) {
            val json = JSONArray()
            json.put(pos)
            jsArray.postToQueue {
                if (main.isActive) {
                    return@postToQueue
                }

                jsObj.executeFunction("onClickButton", JsArrayWrapper(
                    main.jsContext,
                    json,
                    null
                ))
            }
        }
    }
}
