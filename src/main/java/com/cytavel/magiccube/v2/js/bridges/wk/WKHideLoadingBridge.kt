/*
 * Hides the config's loading view on the card context. It does nothing when there is no config,
 * loading view or card.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKHideLoadingBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, data: IWKJSObject?, callBackJSArray: IWKJSArray?) {
        val cardCallback = getConfig() ?: return
        val cardLoading = cardCallback.getLoading() ?: return
        getCard()?.getCardContext()?.post {
            // Validity is checked when the posted task runs, not at invoke time, so a context that
            // became invalid after posting is still caught.
            if (!isContextValid()) {
                return@post
            }
            cardLoading.hide()
        }
    }

    override fun getName(): String {
        return "hideLoading"
    }
}
