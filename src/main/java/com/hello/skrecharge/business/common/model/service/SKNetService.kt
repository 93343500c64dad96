/*
 * Hands out one Retrofit service object per API. Each is built on its first request from the
 * cached Retrofit of its client type: the auth service on SK_BUSINESS and the base service on
 * SK_BASE.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.net.ClientTypeEnums
import com.hello.skrecharge.business.common.net.SKNetClient

object SKNetService {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build only one instance.
     */
    private val authServiceLazy = lazy {
        SKNetClient.getRetrofit(ClientTypeEnums.SK_BUSINESS).create(SKUserAuthService::class.java)
    }

    private val baseServiceLazy = lazy {
        SKNetClient.getRetrofit(ClientTypeEnums.SK_BASE).create(SKBaseService::class.java)
    }

    fun getAuthService(): SKUserAuthService {
        return authServiceLazy.value
    }

    fun getBaseService(): SKBaseService {
        return baseServiceLazy.value
    }
}
