/*
 * Creates one Retrofit per client type on first request and caches it in a plain map with no
 * locking. The host depends on the gateway environment at creation time.
 */
package com.caltalor.business.login.net

import android.util.Log
import com.cytavel.gateway.GatewayRouter
import com.cytavel.networking.http.core.HttpClient
import retrofit2.Retrofit

object RetrofitProvider {

    private val clients = mutableMapOf<ClientTypeEnums, Retrofit>()

    private fun createRetrofit(clientType: ClientTypeEnums): Retrofit {
        val baseUrl = BaseUrls.baseUrls[clientType]
        Log.d(this::class.java.name, "tag = ${GatewayRouter.getInstance().getEnvironment()}")
        return if (GatewayRouter.getInstance().getEnvironment() != "dev" &&
            GatewayRouter.getInstance().getEnvironment() != "fat" &&
            GatewayRouter.getInstance().getEnvironment() != "uat"
        )
            HttpClient.createService(BaseUrlConfig("api.gateway.example/api"))
         else
            HttpClient.createService(BaseUrlConfig(baseUrl))
    }

    fun getRetrofit(clientType: ClientTypeEnums): Retrofit{
        // A type is built only once, so later calls return the cached instance even if the
        // environment changes.
        if (!clients.containsKey(clientType)){
            clients[clientType] = createRetrofit(clientType)
        }
        return clients[clientType] as Retrofit
    }
}
