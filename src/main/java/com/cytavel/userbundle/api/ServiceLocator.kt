package com.cytavel.userbundle.api

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The user bundle's Retrofit services. The user actions ("user.*") go to the platform gateway, so
 * each service is made on the platform gateway's current Retrofit (its base url follows the
 * networking setting). Callers reach the one locator as itself or as instance, client, factory or
 * serviceFactory.
 */
object ServiceLocator {

    @JvmField
    val instance: ServiceLocator = this

    @JvmField
    val client: ServiceLocator = this

    @JvmField
    val factory: ServiceLocator = this

    @JvmField
    val serviceFactory: ServiceLocator = this

    fun <T> getService(service: Class<T>): T =
        GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(service)

    fun <T> create(service: Class<T>): T = getService(service)

    fun <T> get(service: Class<T>): T = getService(service)

    fun <T> createService(service: Class<T>): T = getService(service)
}
