/*
 * Handles the showLoading JS call by taking the first array argument as the loading text when it
 * is a String, otherwise an empty text, and passing it to the config's loading handler on the main
 * thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.LoadingCallback
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

/**
 * JS Bridge: showLoading。
 */
class LoadingBridge : BaseCardBridge(), WkBridge {

    override val name: String
        get() = "showLoading"

    private fun showLoadingOnUi(loadingHandler: LoadingCallback, content: String) {
        // The context is checked again here because it can become invalid between posting this
        // block and running it on the main thread.
        if (!isContextValid()) return
        loadingHandler.showLoading(content)
    }

    override fun execute(main: MainHolder, jsObject: JsObjectApi?, jsArray: JsArrayApi?) {
        val config = this.config ?: return
        val loadingHandler = config.getLoadingHandler() ?: return
        if (!isContextValid()) return

        var content = ""
        if (jsArray != null && jsArray.length() > 0) {
            val v = jsArray.getValue(0)
            if (v is String) content = v
        }
        // If card or its state is null, nothing is posted and no loading is shown.
        card?.getState()?.runOnMainThread {
            showLoadingOnUi(loadingHandler, content)
        }
    }
}
