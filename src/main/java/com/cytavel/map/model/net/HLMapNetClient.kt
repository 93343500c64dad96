/*
 * Builds Retrofit proxies for map calls from the shared gateway router, always from the Retrofit
 * instance registered for the location business type.
 */
package com.cytavel.map.model.net

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.model.net.service.HLMapService

object HLMapNetClient {

    private inline fun <reified T> getService(): T {
        return GatewayRouter2.getInstance()
            .getRetrofit(BizTypeEnum.LOCATION.bizType)
            .create(T::class.java)
    }

    /**
     * Each call creates a new HLMapService proxy; nothing is cached here.
     */
    fun getLBSMapService(): HLMapService {
        return GatewayRouter2.getInstance()
            .getRetrofit(BizTypeEnum.LOCATION.bizType)
            .create(HLMapService::class.java)
    }

}
