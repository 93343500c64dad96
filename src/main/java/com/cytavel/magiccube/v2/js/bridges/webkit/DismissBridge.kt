/*
 * Handles the script's dismiss call by firing the card's item click listener.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class DismissBridge : BaseCardBridge(), WkBridge {
    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        if (!isContextValid) {
            return
        }

        // Returns without firing when the context is not an Activity or the config is null.
        val activity = context as? Activity ?: return
        val magicConfig = config ?: return
        magicConfig.cardConfig?.itemClickListener?.onItemClick()
    }

    override fun getName(): String {
        return "dismiss"
    }
}
