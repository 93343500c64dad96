/*
 * Baseline JsCallHandler. canOverride returns true, and each of the ten call methods returns false
 * without reading its arguments. Because the class is open, a subclass can override only the calls
 * it handles and inherit false for the rest.
 */
package com.cytavel.routerprotocol.service.driverauth.jscall

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

open class DefaultJsCallHandler : JsCallHandler {
    /**
     * Subclasses inherit true here unless they override this method.
     */
    override fun canOverride(): Boolean {
        return true
    }

    /**
     * Like every call method below, this returns false even when callContext is null. Callers get
     * false for any call a subclass leaves alone.
     */
    override fun checkPermission(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun openFaceLiveness2(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun jumpToDriverHome(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun jumpToHomeByvehicle(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun kickLogout(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun getChannelName(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun downloadHelloTripAPP(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun openHitchWebview(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    /**
     * Kept on one line but has the same behavior as its neighbours.
     */
    override fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventToNative(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }
}
