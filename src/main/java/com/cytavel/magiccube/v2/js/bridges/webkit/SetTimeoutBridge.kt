/*
 * Implements "setTimeout" for JS: after delayMillis it calls the "callback" function on the first
 * argument. The call is scheduled on the card state with the token getName().hashCode(). Every
 * call uses that same token, so cancelTimeout removes all pending timeouts of this bridge; it runs
 * on resume, pause and destroy.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.JsArrayApi
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class SetTimeoutBridge : BaseCardBridge(), WkBridge {

    override fun execute(main: MainHolder, jsObject: JsObjectApi?, args: JsArrayApi?) {
        if (!isContextValid()) {
            return
        }
        context as? Activity ?: return
        val imComponentConfig = config ?: return
        val param = args?.getObject(0) ?: return
        if (param.isUndefined || param.isNull) {
            return
        }
        if (!param.hasFunction("callback")) {
            return
        }
        val delay = param.getString("delayMillis")
        // delayMillis is read as a string; a value such as "1.5" or "abc" fails toLongOrNull and
        // nothing is scheduled.
        val delayTime = delay?.toLongOrNull() ?: return
        card?.state?.postDelayed({
            //检查 Activity 是否活跃
            if (!isContextValid() || main.isActive()) {
                cancelTimeout()
                return@postDelayed
            }
            callJsMethod(param, "callback", null)
        }, getName().hashCode(), delayTime)
    }

    private fun cancelTimeout() {
        card?.state?.cancelMessages(getName().hashCode())
    }

    override fun onResume() {
        super.onResume()
        cancelTimeout()
    }

    override fun onPause() {
        super.onPause()
        cancelTimeout()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
    }

    override fun getName(): String {
        return "setTimeout"
    }
}
