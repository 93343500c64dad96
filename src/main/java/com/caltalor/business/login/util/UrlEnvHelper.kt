/*
 * Replaces every "/fat" substring in a URL with "/" plus the gateway environment name, or deletes
 * it when the environment is "pro".
 */
package com.caltalor.business.login.util

import com.cytavel.gateway.GatewayRouter

/**
 * 按当前网关环境替换链接中的 "/fat" 路径段，
 * PRO 环境下直接去除。
 */
object UrlEnvHelper {
    fun replaceFatEnv(url: String): String {
        val envName = GatewayRouter.getInstance().getEnvironment()
        val replaceStr = if(envName=="pro"){""}else{"/$envName"}

        return url.replace("/fat", replaceStr)
    }
}
