/*
 * Adapts a plain ICardJSBridge class to the IWKVoidBridge interface under a given name. It
 * forwards onStart and onStop to the wrapped bridge and wraps each invocation in a
 * JSBridgeProtoImpl for that bridge to handle.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKBridgeWrapper(private val key: String, private val clz: Class<out ICardJSBridge>) : BaseCardWKBridge(), IWKVoidBridge {

    /**
     * Built by reflection on first use, so the first onStart or invoke creates it; clz needs a
     * no-argument constructor.
     */
    private val cardWKBridge by lazy {
        clz.newInstance()
    }

    override fun onStart() {
        super.onStart()
        cardWKBridge.onStart()
    }

    override fun onStop() {
        super.onStop()
        cardWKBridge.onStop()
    }

    override fun getName() = key

    override fun invoke(main: MainJsObject, data: IWKJSObject?, callBackJSArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        // The card, config and data are only checked for presence; any missing one ends the call
        // silently.
        getCard() ?: return
        getConfig() ?: return
        getData() ?: return
        // A null array is allowed and gives a null callback, but an empty array stops the call.
        if (callBackJSArray != null && callBackJSArray.isEmpty()) {
            return
        }
        val jsCallback = callBackJSArray?.getObject(0)
        cardWKBridge.handle(JSBridgeProtoImpl(getName(), jsCallback, this))
    }

}
