/*
 * Handles a JavaScript "showLoading" call by using the first argument as the message when it is a
 * String, or an empty message otherwise. It posts the display of that message to the card context.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKShowLoadingBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName(): String {
        return "showLoading"
    }

    override fun invoke2(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        // With no loading handler in config, the call does nothing.
        val loadingHandler = config?.loading ?: return
        if (!isContextValid) return
        val content = if (array != null && array.length() > 0 && array.get(0) is String) {
            array.get(0).toString()
        } else {
            ""
        }
        card?.cardContext?.post {
            showLoadingContent(this, loadingHandler, content)
        }
    }

    companion object {
        private fun showLoadingContent(
            bridge: WKShowLoadingBridge,
            loadingHandler: ILoading,
            content: String
        ) {
            // Checked again when the posted block runs, so a bridge that became invalid after
            // posting shows nothing.
            if (!bridge.isContextValid) return
            loadingHandler.showLoading(content)
        }
    }
}
