package com.cytavel.messagekit.engine.network

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The message kit's services, on the platform gateway.
 */
object NetworkServiceManager {
    @JvmField
    val instance = this

    fun <T> create(serviceClass: Class<T>): T =
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
