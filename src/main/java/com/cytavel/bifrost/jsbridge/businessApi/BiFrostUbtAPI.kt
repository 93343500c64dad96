/*
 * Forwards analytics events from a tiny app to UbtTracker. Only the method "trackEvent" is
 * handled: it converts the JSON map arguments to HashMaps, calls the tracker and replies success.
 * Any other method name replies success false. A missing or non-string method, or an exception
 * from the tracker, produces the failure reply that includes the exception text.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.hiubt.UbtTracker

@BifrostService(name = "ubt")
class BiFrostUbtAPI : BaseBiFrostPlugin() {
    override fun onInitialized() {

    }

    override fun doAction(
        context: Activity, tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The hard cast throws when method is absent or not a string, so those cases reach the
            // catch block instead of the unknown-method reply.
            val method = params["method"] as String
            val resultCallback = JSONObject()
            if (method == "trackEvent") {
                // A map argument that is absent or not a JSONObject
                // becomes null. The exception is detailProperties, which falls back to an empty
                // map.
                UbtTracker.getInstance().trackEvent(
                    params["eventId"] as? String,
                    (params["baseParams"] as? JSONObject)?.toMap(HashMap<String, Any?>()),
                    (params["detailProperties"] as? JSONObject)?.toMap(HashMap<String, Any?>()) ?: hashMapOf<String, Any?>(),
                    (params["businessInfo"] as? JSONObject)?.toMap(HashMap<String, Any?>())
                )
                // Success here means only that trackEvent returned without throwing.
                resultCallback["success"] = true
                resultCallback["message"] = "埋点成功"
            } else {
                resultCallback["success"] = false
                resultCallback["message"] = "未知方法"

            }
            // A single reply point serves both branches.
            callback(resultCallback)
        } catch (e: Exception) {
            callback(
                JSONObject().apply {
                    put("success", false)
                    put("message", "出错拉")
                    put("exception", e.message)
                })
        }
    }

    override fun onFinalized() {

    }
}
