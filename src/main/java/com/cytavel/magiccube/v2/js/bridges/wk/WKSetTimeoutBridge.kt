/*
 * Implements JS setTimeout for a card. invoke schedules the argument's "callback" function on the
 * card context after "delayMillis". If the argument lacks a callback or the delay is not a whole
 * number, nothing is scheduled. Every timer uses the hash of the bridge name as its token.
 * onStart, onStop and onDestroy cancel pending timers by that shared token, and fireCallback
 * cancels them instead of calling JS when the context or the main object is gone.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKSetTimeoutBridge: BaseCardWKBridge(), IWKVoidBridge {

    override fun getName(): String = "setTimeout"

    override fun invoke(main: MainJsObject, params: IWKJSObject?, jsArray: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        val context = this.context as? Activity ?: return
        val config = this.config ?: return
        val data = jsArray?.getObject(0) ?: return
        if (data.isNull() || data.isUndefined()) {
            return
        }
        if (!data.has("callback")) {
            return
        }
        // The delay must parse as a whole number: "1500" schedules the callback 1500 ms later,
        // while "1.5" gives null and the call returns.
        val delayMillis = data.getString("delayMillis")?.toLongOrNull() ?: return
        val magicCard = card ?: return
        val cardContext = magicCard.cardContext ?: return
        cardContext.postDelayed({
            fireCallback(main, data)
        }, getName().hashCode(), delayMillis)
    }

    override fun onStart() {
        super.onStart()
        cancelTimeout()
    }

    override fun onStop() {
        super.onStop()
        cancelTimeout()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
    }

    private fun cancelTimeout() {
        card?.cardContext?.removeCallbacks(getName().hashCode())
    }

    private fun fireCallback(main: MainJsObject, params: IWKJSObject) {
        if(isContextValid() && !main.isDestroyed()) {
            callJsMethod(params, "callback", null)
        } else {
            cancelTimeout()
        }
    }
}
