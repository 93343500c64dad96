/*
 * Navigates to a route given by the script, then fires the card's item click listener.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.configs.ConfigManager2
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class CloseAndRouterBridge : BaseCardBridge(), WkBridge {
    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        if (!isContextValid) {
            return
        }

        // Only an Activity context goes on; a null first value also stops here, before any
        // callback.
        val activity = context as? Activity ?: return
        val magicConfig = config ?: return
        val routerUrl = jsArray?.getValue(0) ?: return
        // A value that is not a string, such as a number, skips navigation, but onItemClick below
        // still runs.
        if (routerUrl is String) {
            ConfigManager2.current().navigator?.navigator(routerUrl)
        }
        magicConfig.cardConfig?.itemClickListener?.onItemClick()
    }

    override fun getName(): String {
        return "closeAndRouter"
    }
}
