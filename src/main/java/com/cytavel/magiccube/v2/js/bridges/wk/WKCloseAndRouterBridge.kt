/*
 * Handles closeAndRouter by navigating the starter's router to a target route and then dismissing
 * the card through the customer operation handler.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCloseAndRouterBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, data: IWKJSObject?, callBackJSArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        // Only an Activity context continues; any other context ends the call silently.
        getContext() as? Activity ?: return
        val cardCallback = getConfig() ?: return
        val target = callBackJSArray?.get(0) ?: return
        (target as? String)?.run {
            MagicCube.getStarter().getRouter()?.navigator(this)
        }
        cardCallback.getMagicInfo()?.getCustomerOperationHandler()?.dismiss()
    }

    override fun getName(): String {
        return "closeAndRouter"
    }
}
