/*
 * Builds Retrofit service proxies for driver authentication calls. Each getter asks the
 * FetchManager singleton for the Retrofit instance keyed by an environment name, then creates the
 * requested interface from it. AuthService is served from two environments: "hitchregistergw"
 * through getAuthService and the ECOTAXI bizType through getEcotaxiAuthService.
 */
package com.alnovel.business.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.alnovel.business.repo.service.AuthService
import com.alnovel.business.repo.service.SecurityService
import com.alnovel.business.repo.service.UserService

object DriverAuthNetClient {


    /**
     * Generic form of the getters below; the reified T lets T::class.java resolve at each inlined
     * call site.
     */
    private inline fun <reified T> createApi(env: String): T {
        val retrofit = FetchManager.getInstance().loadRetrofit(env)
        return retrofit.create(T::class.java)
    }

    fun getAuthService(): AuthService {
        return FetchManager.getInstance().loadRetrofit("hitchregistergw").create(AuthService::class.java)
    }

    fun getUserService(): UserService {
        return FetchManager.getInstance().loadRetrofit("bike").create(UserService::class.java)
    }

    fun getSecurityService(): SecurityService {
        return FetchManager.getInstance().loadRetrofit(BizTypeEnum.PLATFORM.bizType).create(SecurityService::class.java)
    }

    fun getEcotaxiAuthService(): AuthService {
        return FetchManager.getInstance().loadRetrofit(BizTypeEnum.ECOTAXI.bizType).create(AuthService::class.java)
    }

}
