/*
 * Builds service proxies on the gateway's PLATFORM Retrofit instance. GatewayRouter2 is queried
 * again on every call.
 */
package com.cytavel.business.order.remote

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * PLATFORM 服务工厂
 */
object PlatformServiceFactory {

    fun <T> createPlatformService(serviceClazz: Class<T>): T {
        val retrofit = GatewayRouter2.getInstance()
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
        return retrofit.create(serviceClazz)
    }
}
