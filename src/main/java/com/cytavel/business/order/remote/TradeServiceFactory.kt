/*
 * Builds service proxies on the gateway's TRADE Retrofit instance, looked up on every call.
 */
package com.cytavel.business.order.remote

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * TRADE 服务工厂
 */
object TradeServiceFactory {

    fun <T> createTradeService(serviceClazz: Class<T>): T {
        val retrofit = GatewayRouter2.getInstance()
            .getRetrofit(BizTypeEnum.TRADE.bizType)
        return retrofit.create(serviceClazz)
    }
}
