package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The ad server's service, on the marketing gateway (the gateway keeps one Retrofit a business
 * type, so this follows its environment and base url).
 */
object ServiceFactory {

    val apiService: ApiService
        get() = GatewayRouter2.getInstance().getService(BizTypeEnum.MARKETING.bizType, ApiService::class.java)

    val downloadService: ApiService
        get() = apiService
}
