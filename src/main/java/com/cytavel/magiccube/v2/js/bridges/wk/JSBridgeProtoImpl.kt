/*
 * Wraps one JS call, given by its function name and the JS argument object, and answers it through
 * the owning bridge. Reads go straight to the argument object and return null once it is released,
 * while args converts it to JSON only on first access. sendSuccess, sendError and callback build
 * their payload in the argument's JS context and hand it to the bridge's callJsMethod, which
 * delivers it on the UI thread. If the bridge has been collected, the reply is dropped without
 * notice.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.ext.logWarn
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class JSBridgeProtoImpl : IJSBridgeProto {

  private val funcName: String
  private val funcArg: IWKJSObject?

  private val cardRef: WeakReference<BaseCardWKBridge>
  /**
   * Computed once on first read, so a later release of the argument does not change it, and a
   * release before the first read pins it to null.
   */
  private val jsonObjArg by lazy {
    val jsObj = funcArg
    if (jsObj == null || jsObj.isReleased()) {
      null
    } else {
      jsObj.toJSONObject()
    }
  }

  constructor(funcName: String, funcArg: IWKJSObject?, baseCardWKBridge: BaseCardWKBridge) {
    this.funcName = funcName
    this.funcArg = funcArg
    // Held weakly so a pending call does not keep its bridge alive; every use tolerates it being
    // gone.
    this.cardRef = WeakReference(baseCardWKBridge)
  }

  override fun runOnCard(runnable: Runnable) {
    this.cardRef.get()?.runOnCard(runnable)
  }

  override fun sendSuccess(data: JSONObject?) {
    val funcArg = this.funcArg
    if (funcArg == null) {
      logWarn("$funcName() 没有接收 success 回调的有效参数!")
      return
    }
    val ctx = funcArg.jsContext()
    if (ctx.isReleased) {
      return
    }

    // JS receives one argument shaped like {code: 0, msg: "success", data?}; data is left out when
    // null.
    val success = WKJSObject(ctx)
    success.put("code", 0)
    success.put("msg", "success")
    if (data != null) {
      success.put("data", WKJSObject(ctx, data))
    }

    val params = WKJSArray(ctx).push(success)

    cardRef.get()?.callJsMethod(funcArg, "success", params)
  }

  override val args: JSONObject?
    get() = jsonObjArg

  override fun isSessionInactive(): Boolean {
    // A missing bridge counts as inactive.
    return !(this.cardRef.get()?.reportSession() ?: false)
  }

  override val context: Context?
    get() {
      val context = cardRef.get()?.context
      return context
    }

  override fun findNode(nodeId: String?): VNode? {
    return this.cardRef.get()?.findNode(nodeId)
  }

  override fun getString(key: String): String? {
    val jsObj = funcArg ?: return null
    if (jsObj.isReleased()) {
      return null
    }
    return jsObj.getString(key)
  }

  override fun getBoolean(key: String): Boolean? {
    val jsObj = funcArg ?: return null
    if (jsObj.isReleased()) {
      return null
    }
    return jsObj.getBoolean(key)
  }

  override fun getInt(key: String): Int? {
    val jsObj = funcArg ?: return null
    if (jsObj.isReleased()) {
      return null
    }
    return jsObj.getInt(key)
  }

  override fun callback(methodName: String, args: JSONObject?) {
    val jsObj = funcArg
    if (jsObj == null) {
      logWarn("$funcName() 没有接收 $methodName 回调的有效参数!")
      return
    }
    if (jsObj.isReleased()) {
      return
    }
    // With null args the JS method is called with no parameters; otherwise the JSON is wrapped as
    // a single-element array.
    if (args == null) {
      cardRef.get()?.callJsMethod(jsObj, methodName, null)
    } else {
      val ctx = jsObj.jsContext()
      val params = WKJSArray(ctx).push(WKJSObject(ctx, args))
      cardRef.get()?.callJsMethod(jsObj, methodName, params)
    }
  }

  override fun sendError(code: Int, msg: String, data: JSONObject?) {
    val funcArg = this.funcArg
    if (funcArg == null) {
      logWarn("$funcName() 没有接收 error 回调的有效参数!")
      return
    }
    val ctx = funcArg.jsContext()
    if (ctx.isReleased) {
      return
    }

    val error = WKJSObject(ctx)
    error.put("code", code)
    error.put("msg", msg)
    if (data != null) {
      error.put("data", WKJSObject(ctx, data))
    }

    val params = WKJSArray(ctx).push(error)

    cardRef.get()?.callJsMethod(funcArg, "error", params)
  }
}
