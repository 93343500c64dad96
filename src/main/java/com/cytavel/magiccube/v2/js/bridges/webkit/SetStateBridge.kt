/*
 * Handles "setState" from JS. It parses the first argument into SetStateFuncArgs, then posts one
 * block to the card's main thread. That block may replace the card data with main.getParams() and
 * refresh the card, then may pass a native-request response handler to the long-click listener.
 * The block checks context validity again before either step.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.net.StateRequestAdapter
import com.cytavel.magiccube.v2.click.net.StateResponseCallback
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.magiccube.v2.log.MagicLog
import org.json.JSONObject

class SetStateBridge : BaseCardBridge(), WkBridge {

    override fun execute(main: MainHolder, jsObject: JsObjectApi?, args: JsArrayApi?) {
        if (!isContextValid()) {
            return
        }
        val magicCard = card
            ?: return
        val wrapper = config
            ?: return
        val dataContext = data
            ?: return
        // A missing argument becomes an empty JSONObject, so fromJSONObject still runs and yields
        // default args.
        val object_ = args?.getObject(0)
        val jsonObject = object_?.toJson() ?: JSONObject()
        val args = SetStateFuncArgs.fromJSONObject(jsonObject)
        // Params are read on the calling thread, before the block is posted.
        val data = main.getParams()
        val uiThread = magicCard.state
        uiThread.runOnMainThread {
            if (!isContextValid()) {
                return@runOnMainThread
            }
            if (args.datasetChanged && data != null) {
                //只在属性发生改变的情况下执行  数据 replace
                if (isSessionReady()) {
                    dataContext.replaceData(data)
                    val map = dataContext.dataMap
                    wrapper.cardConfig?.longClickListener?.onDataUpdated(map)
                    // A null sessionId is passed as an empty string.
                    magicCard.updateData(wrapper.sessionId ?: "", map)
                } else {
                    MagicLog.g("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！")
                }
            }
            // This runs whether or not datasetChanged is set: any onNativeRequestEnd gives the
            // listener a StateResponseCallback wrapping the args and a StateRequestAdapter.
            if (args.onNativeRequestEnd != null) {
                val responseAdapter = StateRequestAdapter(args)
                wrapper.cardConfig?.longClickListener?.onResponse(
                    StateResponseCallback(
                        args,
                        responseAdapter
                    )
                )
            }
        }
    }

    override fun getName(): String {
        return "setState"
    }
}
