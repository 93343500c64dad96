/*
 * Builds the service configuration for one host: encryption is turned off, and the URL prefers the
 * ApiHosts override, otherwise prefixing the host with the gateway environment.
 */
package com.caltalor.business.login.net

import com.cytavel.gateway.GatewayRouter
import com.cytavel.networking.http.core.ServiceProvider2
import com.hello.skrecharge.business.common.net.ApiHosts

internal class BaseUrlConfig(private val baseUrl: String?) : ServiceProvider2() {

    /**
     * 返回关闭加密的配置
     */
    override fun customCryptoConfig(): ServiceProvider2.CryptoConfig =
        ServiceProvider2.CryptoConfig().apply { setCryptoEnabled(false) }

    override fun url() = ApiHosts.baseUrl ?: when (GatewayRouter.getInstance().getEnvironment()) {
        "dev",
        "fat" -> "https://fat-$baseUrl"
        "uat" -> "https://uat-$baseUrl"
        "pre" -> "https://pre-$baseUrl"
        else -> "https://$baseUrl"
    }

    override fun onTestFailed() {

    }
}
