package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The advert bundle's services: on the platform gateway (user-side actions) or the marketing one.
 */
object AdvertNetClient {

    @JvmStatic
    fun <T> getPlatformService(serviceClass: Class<T>): T =
        GatewayRouter2.getInstance().getService(BizTypeEnum.PLATFORM.bizType, serviceClass)

    @JvmStatic
    fun <T> getMarketingService(serviceClass: Class<T>): T =
        GatewayRouter2.getInstance().getService(BizTypeEnum.MARKETING.bizType, serviceClass)
}
