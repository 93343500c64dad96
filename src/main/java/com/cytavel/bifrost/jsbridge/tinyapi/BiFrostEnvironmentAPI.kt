/*
 * Bridge plugin that replies with GatewayRouter's current environment value, a success flag and a
 * message. If reading it throws, it sends a failure reply. The isInternal field is set to true on
 * both paths, and the lifecycle hooks do nothing.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.gateway.GatewayRouter

class BiFrostEnvironmentAPI : BaseBiFrostPlugin() {
    companion object {
        const val GET_ENVIRONMENT_API_KEY = "getEnvironment"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // This is the only call that can fail here; an exception skips to the catch block, so
            // environment is absent from the failure reply.
            val environment = GatewayRouter.getInstance().environment
            val result = JSONObject()
            result["success"] = true
            result["message"] = "获取环境成功"
            result["environment"] = environment
            result["isInternal"] = true
            callback(result)
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "获取环境失败"
            result["isInternal"] = true
            callback(result)
        }
    }


    override fun onFinalized() {

    }

    override fun onInitialized() {

    }
}
