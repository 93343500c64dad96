/*
 * Hides the loading indicator when a script asks, running the hide on the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.LoadingCallback
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class HideLoadingBridge : BaseCardBridge(), WkBridge {
    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        // Without a config or loading callback, the call ends here, before any thread switch.
        val magicConfig = config ?: return
        val loadingHandler = magicConfig.loadingCallback ?: return
        state?.threadExecutor?.runOnMainThread {
            runHideLoading(loadingHandler)
        }
    }

    /**
     * The context is checked when the task runs, so a context that became invalid after posting is
     * still caught.
     */
    private fun runHideLoading(loadingHandler: LoadingCallback) {
        if (!isContextValid) {
            return
        }

        loadingHandler.hide()
    }

    override fun getName(): String {
        return "hideLoading"
    }
}
