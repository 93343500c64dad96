/*
 * Converts a script's first argument to a map and passes it to the card config's onCallNative
 * listener on the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class CallNativeBridge : BaseCardBridge(), WkBridge {
    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        if (!isContextValid) {
            return
        }

        val magicConfig = config ?: return
        // Without a first argument nothing is sent. A first argument that yields no map still
        // reaches the listener as an empty map.
        val param = jsArray?.getObject(0) ?: return
        val map = param.toMap() ?: HashMap<String, Any>()
        MagicLog.e("callNative >> $map")

        // If state or its executor is null, the listener is never called.
        state?.threadExecutor?.runOnMainThread {
            invokeNative(magicConfig, map)
        }
    }

    private fun invokeNative(
        magicConfig: ViewConfig,
        map: HashMap<String, Any>
    ){
        // A null card config or click listener turns the call into a no-op.
        runSafely {
            magicConfig.cardConfig
                ?.clickListener
                ?.onCallNative(map)
        }
    }

    override fun getName(): String {
        return "callNative"
    }
}
