/*
 * Implements BridgeHost over one JS argument object and answers the script by calling functions on
 * that object. Success and error replies are wrapped as a JS object with code, msg and optional
 * data. They are dispatched through the weakly held BaseCardBridge, whose callJsMethod queues the
 * call and drops it if the context has died. Each reply and getter returns quietly when the JS
 * object is absent or released. Nothing is sent once the bridge itself has been collected.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.content.Context
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.node.ViewNode
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class CallbackBridgeHost(
    private val funcName: String,
    private val jsObject: JsObjectApi?,
    baseCardWKBridge: BaseCardBridge
) : BridgeHost {

    private val hostRef = WeakReference(baseCardWKBridge)
    /**
     * Computed on first access and then cached: if the object is already released at that moment,
     * data stays null for good, and later changes on the JS side are not seen.
     */
    private val lazyData by lazy { if (jsObject == null || jsObject.isReleased()) null else jsObject.toJson() }

    override fun findNode(key: String?): ViewNode? {
        return hostRef.get()?.findNode(key)
    }

    override fun sendError(code: Int, msg: String, data: JSONObject?) {
        val jsObj = jsObject
        if (jsObj == null) {
            MagicLog.warn("${funcName}() 没有接收 error 回调的有效参数!")
            return
        }

        val context = jsObj.jsContext
        if (context.isReleased) return

        val obj = JsObjectWrapper(context).also {
            it["code"] = code
            it["msg"] = msg
            if (null != data)
                it["data"] = JsObjectWrapper(context, data)
        }

        // The callback gets one argument; for example, sendError(404, "not found", null) produces
        // {code: 404, msg: "not found"} with no data key.
        val args = JsArrayWrapper(context).pushObject(obj)
        hostRef.get()?.callJsMethod(jsObj, "error", args)
    }

    override fun postRunnable(task: Runnable) {
        hostRef.get()?.postRunnable(task)
    }

    override fun sendSuccess(data: JSONObject?) {
        val jsObj = jsObject
        if (jsObj == null) {
            MagicLog.warn("${funcName}() 没有接收 success 回调的有效参数!")
            return
        }

        val context = jsObj.jsContext
        if (context.isReleased) return

        val obj = JsObjectWrapper(context).also {
            // Success always reports code 0 and msg "success".
            it["code"] = 0
            it["msg"] = "success"
            if (null != data)
                it["data"] = JsObjectWrapper(context, data)
        }

        val args = JsArrayWrapper(context).pushObject(obj)
        hostRef.get()?.callJsMethod(jsObj, "success", args)
    }

    override fun sendResult(fn: String, data: JSONObject?) {
        val jsObj = jsObject
        if (jsObj == null) {
            MagicLog.warn("${funcName}() 没有接收 ${fn} 回调的有效参数!")
            return
        }

        if (jsObj.isReleased()) return

        // Unlike success and error, data is passed as the only argument with no code or msg
        // wrapper, and null data calls the function with no arguments.
        if (null == data) {
            hostRef.get()?.callJsMethod(jsObj, fn, null)
        } else {
            val context = jsObj.jsContext
            val args = JsArrayWrapper(context).pushObject(JsObjectWrapper(context, data))
            hostRef.get()?.callJsMethod(
                jsObj,
                fn,
                args
            )
        }
    }

    override val data: JSONObject?
        get() {
            return lazyData
        }
    override val isBlocked: Boolean
        get() = !(hostRef.get()?.isSessionReady() ?: false)
    override val context: Context?
        get() = hostRef.get()?.getContext()

    override fun getString(key: String): String? {
        val jsObj = jsObject ?: return null
        if (jsObj.isReleased()) return null

        return jsObj.getString(key)
    }

    override fun getBoolean(key: String): Boolean? {
        val jsObj = jsObject ?: return null
        if (jsObj.isReleased()) return null

        return jsObj.getBoolean(key)
    }

    override fun getInt(key: String): Int? {
        val jsObj = jsObject ?: return null
        if (jsObj.isReleased()) return null

        return jsObj.getInt(key)
    }
}
