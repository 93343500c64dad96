/*
 * Creates API interface implementations from the gateway Retrofit instance named "platform".
 */
package com.cytavel.atlas.services

import com.cytavel.gateway.GatewayRouter2

object ServiceLocator {

    // 统一从平台网关获取服务实例
    fun <T> getService(serviceClass: Class<T>): T {
        return GatewayRouter2.getInstance().getRetrofit("platform").create(serviceClass)
    }

}
