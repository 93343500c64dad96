/*
 * Bridges a JavaScript payment call to the HelloAllPay payment component. invoke reads the first
 * JS argument and turns its "params" map into an AllPayCoreModel: it serializes the map to JSON
 * with fastjson, then parses it with JsonUtils. When the "payList" entry parses to a non-empty
 * list of OrderInfoBean, that list becomes the model's orders. The result comes back through a
 * PayResultDetailCallback. Each branch drops the result if the JS main object is destroyed or the
 * bridge's context is no longer alive. Otherwise it calls the argument object's "success" or
 * "error" function on the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runOnMainThread
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.publicbundle.utils.JsonUtils

class WKPaymentBridge: BaseCardWKBridge(), IWKVoidBridge {

    override fun getName(): String = "payment"

    override fun invoke(main: MainJsObject, params: IWKJSObject?, jsArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        // Payment needs an Activity. Any other context type ends the call silently, as does a
        // missing config or a missing first argument.
        val context = this.context as? Activity ?: return
        val config = this.config ?: return
        val data = jsArray?.getObject(0) ?: return
        if (data.isNull() || data.isUndefined()) {
            return
        }
        // A missing "params" map becomes an empty one, so the model is parsed from an empty JSON
        // object and the payment still starts.
        val payParam = data.getMap("params") ?: HashMap<String, Any?>()
        val payCoreModel = JsonUtils.fromJson(JSONObject.toJSONString(payParam), AllPayCoreModel::class.java)
        val payList = payParam["payList"]
        if (payList != null) {
            val json = JSONObject.toJSONString(payList)
            val orderInfoList = JsonUtils.fromJsonList(json, OrderInfoBean::class.java)
            // A null or empty parsed list leaves whatever orderInfoBean the model got from params
            // as it is.
            if (!orderInfoList.isNullOrEmpty()) {
                payCoreModel.orderInfoBean = orderInfoList
            }
        }

        HelloAllPay.pay(context, payCoreModel, object : PayResultDetailCallback() {
            override fun onSuccess(result: Map<String, Any>) {
                super.onSuccess(result)
                if (main.isDestroyed()) {
                    return
                }
                if (!UIUtils.instance.isContextAlive(this@WKPaymentBridge.context)) {
                    return
                }
                runOnMainThread {
                    val successMap = HashMap<String, Any>().also {
                        it["msg"] = "支付成功"
                        // The "data" key is added only when the result has entries, so on an empty
                        // result JS receives just "msg".
                        if (result.isNotEmpty()) {
                            it["data"] = result
                        }
                    }
                    callJsMethod(data, "success", WKJSArray(main.wkObject.context).push(JSHelper.toJSValue(successMap, main.jsContext)))
                }
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                if (main.isDestroyed()) {
                    return
                }
                if (!UIUtils.instance.isContextAlive(this@WKPaymentBridge.context)) {
                    return
                }
                runOnMainThread {
                    // Only the message string reaches the JS error function; the numeric code is
                    // not passed on.
                    callJsMethod(data, "error", WKJSArray(main.wkObject.context).push(msg))
                }
            }

        })
    }
}
