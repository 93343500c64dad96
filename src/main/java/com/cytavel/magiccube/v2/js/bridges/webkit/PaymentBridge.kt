/*
 * Exposes a "payment" call to JS. It reads the first argument's "params" map and turns it into an
 * AllPayCoreModel, plus an optional OrderInfoBean list from "payList". It then starts the AllPay
 * flow from the current Activity. The result comes back through PaymentCallback, which keeps the
 * MainHolder, this bridge and the original JS object, and calls that object's "success" or "error"
 * function. Before calling into JS, each callback checks main.isActive() and whether the bridge
 * context is still a live Activity.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.DeviceUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.js.JsConverter
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.publicbundle.utils.JsonUtils

class PaymentBridge : BaseCardBridge(), WkBridge {

    private class PaymentCallback(
        private val main: MainHolder,
        private val bridge: PaymentBridge,
        private val jsObject: JsObjectApi
    ) : PayCallback() {

        override fun onSuccess(data: Map<String, Any>) {
            super.onSuccess(data)
            // When main.isActive() is true the result is dropped without any JS call; onFail uses
            // the same guard.
            if (main.isActive()) {
                return
            }
            //检查 Activity 是否活跃
            if (!DeviceUtils.isActivityAlive(bridge.context)) {
                return
            }
            runSafely {
                val jsMap = HashMap<String, Any>()
                jsMap["msg"] = "支付成功"

                // The payload always has "msg"; "data" is added only for a non-empty map, so an
                // empty result reaches JS with msg alone.
                if (data.isNotEmpty()) {
                    jsMap["data"] = data
                }

                // The map is converted into a JS object in main.jsContext and passed as the only
                // argument, e.g. success({msg, data}).
                bridge.callJsMethod(
                    jsObject,
                    "success",
                    JsArrayWrapper(main.mainData.jsContext).pushValue(JsConverter.toJsObject(jsMap, main.jsContext))
                )
            }


        }

        override fun onFail(code: Int, msg: String) {
            super.onFail(code, msg)
            if (main.isActive()) {
                return
            }
            //检查 Activity 是否活跃
            if (!DeviceUtils.isActivityAlive(bridge.context)) {
                return
            }
            runSafely {
                // Only the message string reaches jsObject.error; the numeric code is not
                // forwarded.
                bridge.callJsMethod(
                    jsObject,
                    "error",
                    JsArrayWrapper(main.mainData.jsContext).pushString(msg)
                )
            }
        }
    }

    override fun execute(main: MainHolder, jsObject: JsObjectApi?, args: JsArrayApi?) {
        if (!isContextValid()) {
            return
        }
        // A non-Activity context, a missing config or a missing first argument ends the call
        // silently, so JS gets no callback at all.
        val activity = context as? Activity
            ?: return
        val imComponentConfig = config
            ?: return
        val param = args?.getObject(0)
            ?: return
        if (param.isUndefined || param.isNull) {
            return
        }
        // A missing "params" falls back to an empty map, so the model is bound from "{}".
        val params = param.getMap("params") ?: HashMap<String, Any>()

        // The map is serialised to JSON text with fastjson so JsonUtils can bind its keys onto
        // AllPayCoreModel fields.
        val allpay = JsonUtils.parseObject(
            JSONObject.toJSONString(params),
            AllPayCoreModel::class.java
        )
        val orderInfoBeans = params["payList"]
        if (orderInfoBeans != null) {
            val payList =
                JsonUtils.parseArray(JSONObject.toJSONString(orderInfoBeans), OrderInfoBean::class.java)
            // The parsed list is set only when it has entries; an empty or unparsable payList
            // leaves the model as first parsed.
            if (payList != null && payList.isNotEmpty()) {
                allpay.setOrderInfoBean(payList)
            }
        }
        // The callback holds param itself, so its success/error functions are the ones invoked
        // when payment ends.
        AllPayLauncher.startAllPayWithCallback(
            activity,
            allpay,
            PaymentCallback(main, this, param)
        )
    }

    override fun getName(): String {
        return "payment"
    }
}
