/*
 * Builds one Retrofit per client type and caches it. createRetrofit picks a host for the gateway
 * environment, then the provider's url method adds an environment-specific scheme prefix unless
 * ApiHosts.baseUrl overrides the whole url.
 */
package com.hello.skrecharge.business.common.net

import android.util.Log
import com.cytavel.gateway.GatewayRouter
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.networking.http.core.ServiceProvider2
import retrofit2.Retrofit

class RetrofitManager private constructor() {


    companion object {
        val instance = RetrofitManager()
        private val retrofitCache = mutableMapOf<ClientTypeEnums, Retrofit>()

    }

    private fun createRetrofit(clientType: ClientTypeEnums): Retrofit {
        var baseUrl = ApiHosts.baseUrls[clientType]
        if(GatewayRouter.getInstance().environment != "dev" &&
            GatewayRouter.getInstance().environment != "fat" &&
            GatewayRouter.getInstance().environment != "uat" ){
            baseUrl = mapOf(
                ClientTypeEnums.SK_BASE to "api.topup.example/api",
                ClientTypeEnums.SK_BUSINESS to "business.topup.example/api"
            )[clientType]
        }
        Log.d(javaClass.name,"tag = ${GatewayRouter.getInstance().environment}")
        return HttpClient.createService(object : ServiceProvider2() {
            override fun customCryptoConfig(): CryptoConfig {
                val config = CryptoConfig()
                config.isCryptoEnabled = false
                return config
            }
            override fun onTestFailed() {}


            override fun url(): String {
                return ApiHosts.baseUrl ?: when (GatewayRouter.getInstance().environment) {
                    "dev" -> "https://dev-"
                    "fat" -> "https://fat-"
                    "pre" -> "https://pre-"
                    "uat" -> "https://uat-"
                    else ->"https://"
                }.plus(baseUrl)
            }
        })
    }

    fun getRetrofit(clientType: ClientTypeEnums): Retrofit {
        // A Retrofit is created only on the first request for a client type, and later calls
        // return the cached instance.
        if (!retrofitCache.containsKey(clientType)) {
            retrofitCache[clientType] = createRetrofit(clientType)
        }
        return retrofitCache[clientType] as Retrofit
    }
}
