/*
 * Forwards a script's callNative request to the host's call-native listener, posting the call onto
 * the card context.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.ext.e
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCallNativeBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, data: IWKJSObject?, callBackJSArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        val config = getConfig() ?: return
        // The first array element is taken as the payload, not as a callback. A missing element
        // ends the call, and a null conversion result sends an empty map.
        val jsVal = callBackJSArray?.getObject(0) ?: return
        val jsMap = jsVal.toMap() ?: hashMapOf()

        e("callNative >> $jsMap")
        getCard()?.getCardContext()?.post {
            runSafely {
                config.getMagicInfo()?.getCallNativeListener()?.onCallNative(jsMap)
            }
        }
    }

    override fun getName(): String {
        return "callNative"
    }
}
