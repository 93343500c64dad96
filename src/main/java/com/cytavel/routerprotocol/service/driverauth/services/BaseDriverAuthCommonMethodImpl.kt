/*
 * Gives a JsCallHandler where each bridged call method ignores its context and proto and returns
 * false, while canOverride returns true. A subclass extends it and overrides only the calls it
 * implements, so every other call keeps the false result with no further code.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.jscall.JsCallHandler
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * Open so that handlers can inherit these defaults; it keeps no state of its own.
 */
open class BaseDriverAuthCommonMethodImpl : JsCallHandler {
    override fun checkPermission(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun getChannelName(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventToNative(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun downloadHelloTripAPP(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun jumpToHomeByvehicle(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun openHitchWebview(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun openFaceLiveness2(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    /**
     * The one member that returns true; subclasses that keep this default still report true.
     */
    override fun canOverride(): Boolean {
        return true
    }
}
