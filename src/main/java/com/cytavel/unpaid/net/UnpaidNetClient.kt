/*
 * Creates Retrofit service proxies from the Retrofit instance FetchManager loads for the PLATFORM
 * business type.
 */
package com.cytavel.unpaid.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object UnpaidNetClient {

    fun <T> createService(serviceClass: Class<T>): T{
        val bizType = BizTypeEnum.PLATFORM.bizType
        return FetchManager.getInstance().loadRetrofit(bizType).create(serviceClass)
    }
}
