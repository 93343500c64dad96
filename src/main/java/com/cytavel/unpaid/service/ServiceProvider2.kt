/*
 * Creates Retrofit service proxies for any interface, always from the gateway's Retrofit instance
 * for the PLATFORM business type.
 */
package com.cytavel.unpaid.service

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceProvider2 {
    fun <T> getService(serviceClass: Class<T>): T {
        return GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
