/*
 * Builds a Retrofit implementation of the given service interface on the gateway's Retrofit for
 * the TRADE business type, looked up on each call.
 */
package com.cytavel.business.order.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object TradeNetClient {
    fun <T> createService(serviceClass: Class<T>): T {
        val retrofit = FetchManager.getInstance()
            .loadRetrofit(BizTypeEnum.TRADE.bizType)

        return retrofit.create(serviceClass)
    }
}
