/*
 * Handles dismiss by closing the card through the customer operation handler. This happens only
 * when the context is valid and is an Activity and a config exists; otherwise the call returns
 * without effect.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKDismissBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, data: IWKJSObject?, callBackJSArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        getContext() as? Activity ?: return
        val cardCallback = getConfig() ?: return
        cardCallback.getMagicInfo()?.getCustomerOperationHandler()?.dismiss()
    }

    override fun getName(): String {
        return "dismiss"
    }
}
