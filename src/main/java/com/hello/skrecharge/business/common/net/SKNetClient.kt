/*
 * Builds and caches one Retrofit per client type, choosing its host from the environment tag.
 * createRetrofit picks a test or production host, wraps it in a NetworkingProvider whose url()
 * adds scheme and prefix, and passes that to Fetch; getRetrofit stores each result for reuse.
 */
package com.hello.skrecharge.business.common.net

import android.util.Log
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import retrofit2.Retrofit

/**
 * Test hosts, kept only when the tag is dev, fat or uat.
 */
private val baseUrls: Map<ClientTypeEnums, String> = mapOf(
    ClientTypeEnums.SK_BASE to "api-topup.example/api",
    ClientTypeEnums.SK_BUSINESS to "business-topup.example/api"
)

object SKNetClient {
    private val retrofitCache = mutableMapOf<ClientTypeEnums, Retrofit>()

    private fun createRetrofit(clientTypeEnums: ClientTypeEnums): Retrofit {
        var baseUrl = baseUrls[clientTypeEnums]
        if (EnvironmentManger.getInstance().getEnvTag() != "dev"
            && EnvironmentManger.getInstance().getEnvTag() != "fat"
            && EnvironmentManger.getInstance().getEnvTag() != "uat"
        ) {
            baseUrl = mapOf(
                ClientTypeEnums.SK_BASE to "api.topup.example/api",
                ClientTypeEnums.SK_BUSINESS to "business.topup.example/api"
            )[clientTypeEnums]
        }

        val networkingProvider = object : NetworkingProvider() {
            override fun url(): String {
                // A non-null ApiHosts.baseUrl overrides every computed host. The host chosen above
                // is fixed when this provider is made, but the tag used for the prefix is read
                // again on each url() call.
                return ApiHosts.baseUrl ?: when (EnvironmentManger.getInstance().getEnvTag()) {
                    "dev" -> "https://dev-" + baseUrl
                    "pre" -> "https://pre-" + baseUrl
                    "uat" -> "https://uat-" + baseUrl
                    "fat" -> "https://fat-" + baseUrl
                    else -> "https://" + baseUrl
                }
            }

            override fun onTestFailed() {

            }

            override fun customCryptoConfig(): CryptoConfig {
                return CryptoConfig().apply {
                    setEncrypt(false)
                }
            }
        }

        Log.d(javaClass.name, "tag = " + EnvironmentManger.getInstance().getEnvTag())

        return Fetch.createRetrofit(networkingProvider)
    }

    fun getRetrofit(clientType: ClientTypeEnums): Retrofit {
        if (!retrofitCache.containsKey(clientType)) {
            retrofitCache[clientType] = createRetrofit(clientType)
        }

        return retrofitCache[clientType] as Retrofit
    }

}
