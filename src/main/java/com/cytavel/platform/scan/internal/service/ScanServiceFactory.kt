/*
 * Creates scan API implementations from the platform-business Retrofit instance that
 * GatewayRouter2 provides. Java callers reach the object through instance.
 */
package com.cytavel.platform.scan.internal.service

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

object ScanServiceFactory {
    @JvmField
    val instance = this

    fun <T> getService(serviceClass: Class<T>): T = GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
