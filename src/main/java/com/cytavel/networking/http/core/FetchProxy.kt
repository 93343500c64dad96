package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Fetch's engine: Fetch's Config is turned into a NetworkConfig and the work is NetworkManager's,
 * so Retrofits made through Fetch and through HttpClient share clients, listeners and the
 * Retrofit map.
 */
object FetchProxy {

    val retrofits: HashMap<String, Retrofit>
        get() = NetworkManager.retrofits

    lateinit var config: Config

    fun init(context: Context, config: Config) {
        this.config = config
        NetworkManager.init(context, toNetworkConfig(config))
    }

    fun toNetworkConfig(config: Config): NetworkConfig = NetworkConfig().also { c ->
        c.client = config.okHttpClient
        c.baseUrl = config.host
        c.appKey = config.host
        c.channel = config.clientType
        c.logEnabled = config.logEnabled
        c.cryptoEnabled = config.encryptEnabled
        c.cacheEnabled = config.cacheEnabled
        c.retryEnabled = config.retryEnabled
        c.dns = config.dns
        c.executor = config.executor
        c.callListener = config.callListener
        c.appInterceptors.addAll(config.appInterceptors + config.interceptors)
        c.networkInterceptors.addAll(config.networkInterceptors)
        c.retryInterceptors.addAll(config.trackingInterceptors)
        val auth = config.authInfoProvider
        c.deviceInfoProvider = object : HttpUserProvider {
            override fun getUserId(): String = auth.getUserId()
            override fun getToken(): String = auth.getToken()
            override fun getUserInfo(): String = ""
            override fun getClientId(): String = auth.getDeviceId()
        }
        val extension = config.extensionParamProvider
        c.jsonProvider = object : JsonProvider {
            override fun getJson() = extension.getExtensionParams()
        }
    }

    fun createRetrofit(provider: NetworkingProvider, connectTimeout: Long, readTimeout: Long): Retrofit =
        NetworkManager.createRetrofit(provider, connectTimeout, readTimeout)

    fun createRetrofit(provider: NetworkingProvider, connectTimeout: Long, readTimeout: Long, config: Config?): Retrofit =
        NetworkManager.createRetrofitWithConfig(provider, connectTimeout, readTimeout, config?.let { toNetworkConfig(it) })

    fun registerCallListener(callListener: HttpCallListener) = NetworkManager.addCallListener(callListener)

    fun addEventListener(eventListener: EventListener) = NetworkManager.addEventListener(eventListener)

    fun removeEventListener(eventListener: EventListener) = NetworkManager.removeEventListener(eventListener)

    fun addNetworkEventListener(eventListener: EventListener) = NetworkManager.addEventListener(eventListener)

    fun addInterceptor(interceptor: Interceptor, bizType: String) = NetworkManager.addInterceptor(interceptor, bizType)

    fun addInterceptor(interceptor: Interceptor, bizType: String, url: String, isInterceptorGlobal: Boolean) =
        NetworkManager.addInterceptor(interceptor, bizType, url, isInterceptorGlobal)

    fun setLogEnabled(enabled: Boolean) {
        NetworkManager.debugEnabled = enabled
    }
}
