/*
 * Exposes one shared instance of each service, built on first access through Kotlin's synchronized
 * lazy; authService uses the SK_BUSINESS Retrofit, baseService the SK_BASE one.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.net.ClientTypeEnums
import com.hello.skrecharge.business.common.net.RetrofitManager

object ServiceProvider2 {

    val authService: AuthService by lazy {
        RetrofitManager.instance.getRetrofit(ClientTypeEnums.SK_BUSINESS).create(AuthService::class.java)
    }

    val baseService: BaseService by lazy {
        RetrofitManager.instance.getRetrofit(ClientTypeEnums.SK_BASE).create(BaseService::class.java)
    }
}
