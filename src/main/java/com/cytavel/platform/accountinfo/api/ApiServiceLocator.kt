package com.cytavel.platform.accountinfo.api

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Account-info services on the platform gateway.
 */
internal object ApiServiceLocator {

    fun <T> getService(serviceClass: Class<T>): T =
        GatewayRouter2.getInstance().getService(BizTypeEnum.PLATFORM.bizType, serviceClass)
}
