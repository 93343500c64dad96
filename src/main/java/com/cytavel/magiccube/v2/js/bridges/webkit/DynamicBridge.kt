/*
 * Wraps a BridgeLifecycle class under a script-facing name. It creates the instance on first use
 * and passes each call to it as a CallbackBridgeHost that carries the first argument.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

/**
 * 动态调用 native 侧实现的桥接方法
 */
class DynamicBridge(
    private val key: String,
    clz: Class<out BridgeLifecycle>
): BaseCardBridge(), WkBridge {
    /**
     * newInstance creates this by reflection, so the class needs an accessible no-argument
     * constructor. A resume may create the instance before any call arrives.
     */
    private val instance: BridgeLifecycle by lazy {
        clz.newInstance()
    }

    override fun getName(): String {
        return key
    }

    override fun execute(main: MainHolder, jsObj: JsObjectApi?, jsArray: JsArrayApi?) {
        if (!isContextValid) {
            return
        }

        // The call is dropped if state, config or data is null, or if the argument array was
        // released.
        val cardState = state ?: return
        val cardConfig = config ?: return
        val magicData = data ?: return

        if (jsArray?.isReleased == true) {
            return
        }

        val jsObjArg = jsArray?.getObject(0)
        val bridgeHost = CallbackBridgeHost(getName(), jsObjArg, this)
        instance.bind(bridgeHost)
    }

    /**
     * Resume and pause are forwarded to the instance as onStart and onStop.
     */
    override fun onResume() {
        super.onResume()
        instance.onStart()
    }

    override fun onPause() {
        super.onPause()
        instance.onStop()
    }
}
