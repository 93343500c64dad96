/*
 * Contract for handlers of ten named JS calls, plus canOverride. Each call method takes an
 * optional ServiceCallContext and the JsCallProto and returns a Boolean. DefaultJsCallHandler
 * implements every call method as false and canOverride as true. The same ten call names appear in
 * DriverAuthMethodService with a Unit return.
 */
package com.cytavel.routerprotocol.service.driverauth.jscall

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

interface JsCallHandler {
    fun canOverride(): Boolean
    fun checkPermission(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun openFaceLiveness2(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun jumpToHomeByvehicle(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun getChannelName(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun downloadHelloTripAPP(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun openHitchWebview(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
    fun sendEventToNative(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean
}
