/*
 * Answers calls on the platform/context method channel with app and environment details. register
 * binds a new handler to the registrar's messenger. onMethodCall matches the method name and
 * replies once, with the environment from GatewayRouter, the version name read through
 * NetworkManager's context, a fixed system code, or all three in one map; unknown names get
 * notImplemented.
 */
package com.cytavel.flutter.platform.plugin

import com.cytavel.gateway.GatewayRouter
import com.cytavel.networking.util.AppInfoUtil
import com.cytavel.networking.http.core.NetworkManager

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ContextPlugin(var registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {
    companion object {
        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            MethodChannel(registrar.messenger(), "platform/context")
                    .setMethodCallHandler(ContextPlugin(registrar))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "systemCode" -> result.success("62")
            call.method == "env" -> result.success(GatewayRouter.getInstance().environment)
            call.method == "appVersion" -> result.success(AppInfoUtil.getVersionName(NetworkManager.context))
            // Bundles the same three values that the single-value methods return, so one call
            // fetches all of them.
            call.method == "appInfo" -> result.success(mapOf(
                    "env" to GatewayRouter.getInstance().environment,
                    "systemCode" to "62",
                    "appVersion" to AppInfoUtil.getVersionName(NetworkManager.context)
            ))
            else -> result.notImplemented()
        }
    }
}
