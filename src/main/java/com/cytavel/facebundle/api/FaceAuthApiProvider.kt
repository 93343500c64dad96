/*
 * Builds Retrofit implementations of FaceAuthEndpoint from the shared GatewayRouter2 instance. One
 * is bound to the "hitch" Retrofit and the other to the platform business type. Each getter call
 * goes through getRetrofit and create again, because nothing is cached here.
 */
package com.cytavel.facebundle.api

import com.cytavel.facebundle.api.endpoint.FaceAuthEndpoint
import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum

object FaceAuthApiProvider {

    /**
     * The reified T lets the endpoint interface's class go straight to Retrofit create, so callers
     * pass no Class argument.
     */
    private inline fun <reified T> createHitchService(): T {
        return GatewayRouter2.getInstance().getRetrofit("hitch").create(T::class.java)
    }

    private inline fun <reified T> createPlatformService(): T {
        return GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(T::class.java)
    }

    fun getHitchEndpoint(): FaceAuthEndpoint = createHitchService<FaceAuthEndpoint>()

    fun getPlatformEndpoint(): FaceAuthEndpoint = createPlatformService<FaceAuthEndpoint>()
}
