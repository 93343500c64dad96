/*
 * Handles the JS setState call. It copies the JS main object's data into the card and forwards
 * native request results to the card's HTTP listener. invoke parses the first JS argument into
 * SetStateFuncArgs, then posts the work to the card context. Inside the posted block the context
 * is checked again, because it may have become invalid before the block runs.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.net.WKBridgeRequestAdapter
import com.cytavel.magiccube.v2.click.net.WKBridgeResponseAdapter
import com.cytavel.magiccube.v2.ext.logWarn
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import org.json.JSONObject

class WKSetStateBridge: BaseCardWKBridge(), IWKVoidBridge {

    override fun getName(): String = "setState"

    override fun invoke(main: MainJsObject, params: IWKJSObject?, jsArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        val magicCard = card ?: return
        val config = this.config ?: return
        val data = this.data ?: return
        val setStateFuncArgs = SetStateFuncArgs.fromJSONObject(jsArray?.getObject(0)?.toJSONObject() ?: JSONObject())
        // The data map reference is taken from main before posting, and the posted block uses that
        // reference.
        val dataMap = main.data
        magicCard.cardContext.post {
            if (!isContextValid()) {
                return@post
            }
            if (setStateFuncArgs.datasetChanged && dataMap != null) {
                // A failed session check leaves the card's data as it is, so a reused card keeps
                // its new session's data.
                if (reportSession()) {
                    data.replaceData(dataMap)
                    val latestData = data.getDataMap()
                    config.magicInfo?.httpListener?.onDataUpdated(latestData)
                    // A null pageKey is passed to the card as an empty string.
                    magicCard.updateData(config.pageKey ?: "", latestData)
                } else {
                    logWarn("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！")
                }
            }
            if (setStateFuncArgs.onNativeRequestEnd != null) {
                // The request adapter wraps the same args and is paired with them in the response
                // adapter handed to onResponse.
                val request = WKBridgeRequestAdapter(setStateFuncArgs)
                config.magicInfo?.httpListener?.onResponse(WKBridgeResponseAdapter(setStateFuncArgs, request))
            }
        }
    }
}
