/*
 * Builds OkHttp clients with caller-supplied interceptors and fixed timeouts in seconds,
 * optionally swapping in a custom SSL socket factory and hostname check. It also hands out a
 * Retrofit instance taken from GatewayRouter2 for the PLATFORM biz type.
 */
package com.cytavel.magiccube.net

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.configs.ConfigManager2
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class HttpClientFactory {
    companion object {
        const val readTimeout = 20L
        const val writeTimeout = 30L
        const val connectTimeout = 10L

        var debugEnabled = false
        val tag = "MAGIC_CUBE"

        /**
         * Rejects a null host or session outright; otherwise it defers to the JVM's default HTTPS
         * hostname verifier.
         */
        private fun verifyHostname(s: String?, sslSession: SSLSession?): Boolean{
            //todo 根据不同环境配置不同的信任域名
            if (s == null || sslSession == null) {
                return false
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
        }
    }


    fun createHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Interceptors are added in argument order, which is the order OkHttp runs them on each
        // call.
        interceptors?.forEach {
            builder.addInterceptor(it)
        }
        //todo ssl trust
        if (ConfigManager2.isEnabled() && SslConfig.getSocketFactory() != null) {
            builder.hostnameVerifier { s, sslSession ->
                verifyHostname(s, sslSession)
            }
            builder.sslSocketFactory(SslConfig.getSocketFactory()!!)
        }
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)

        return builder.build()

    }


    fun createRetrofit(): Retrofit {
        // The client behind this Retrofit comes from the gateway router, not from
        // createHttpClient.
        return GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
    }
}
