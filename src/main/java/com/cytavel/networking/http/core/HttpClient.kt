/*
 * Static facade that stores the context and config given to init and forwards service creation,
 * listener and interceptor registration and the debug switch to NetworkManager. context and config
 * are lateinit, so reading either before init throws. Interceptors can be tied to a biz type
 * alone, or to a biz type and URL packed into one string.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor

/**
 * 提供网络访问的能力
 */
object HttpClient {
    lateinit var context: Context
    lateinit var config: NetworkConfig

    /**
     * Splits the biz type from the URL in addInterceptorForUrl.
     */
    val separator = "==="

    @JvmStatic
    @JvmOverloads
    fun createService(
        provider: ServiceProvider2,
        timeout: Long = 10,
        readTimeout: Long = 10
    ): retrofit2.Retrofit {
        return NetworkManager.createRetrofit(provider, timeout, readTimeout)
    }

    /**
     * Works like the overload above but passes an optional NetworkConfig to
     * NetworkManager.createRetrofitWithConfig; a null config is forwarded as is.
     */
    @JvmStatic
    fun createService(
        provider: ServiceProvider2,
        timeout: Long = 10,
        readTimeout: Long = 10,
        config: NetworkConfig? = null
    ): retrofit2.Retrofit {
        return NetworkManager.createRetrofitWithConfig(provider, timeout, readTimeout, config)
    }

    @JvmStatic
    fun addCallListener(callListener: RequestListenerAdapter) {
        NetworkManager.addCallListener(callListener)
    }

    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        NetworkManager.addEventListener(eventListener)
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        NetworkManager.addInterceptor(interceptor, bizType)
    }

    /**
     * bizTypeAndUrl 的格式为 业务类型===url，不含分隔符时不做处理
     */
    @JvmStatic
    fun addInterceptorForUrl(
        interceptor: Interceptor,
        bizTypeAndUrl: String, isRetry: Boolean = false
    ) {

        // Example: "order===/api/pay" splits into biz type "order" and URL "/api/pay". A string
        // without the separator is ignored silently. If the separator appears twice, only the
        // first two parts are used.
        if (bizTypeAndUrl.contains(separator)) {
            val pair = bizTypeAndUrl.split(separator)
            NetworkManager.addInterceptor(interceptor, pair[0], pair[1], isRetry)
        }
    }

    @JvmStatic
    fun setDebug(isDebug: Boolean) {
        NetworkManager.updateConfigFlag(isDebug)
    }

    @JvmStatic
    fun removeEventListener(eventListener: EventListener) {
        NetworkManager.removeEventListener(eventListener)
    }

    @JvmStatic
    fun removeNetworkEventListener(eventListener: EventListener) {
        NetworkManager.detachEventListener(eventListener)
    }

    /**
     * Reads NetworkManager.retrofits on each access instead of keeping its own map.
     */
    @JvmStatic
    val services: HashMap<String, retrofit2.Retrofit>
        get() = NetworkManager.retrofits

    fun init(context: Context, config: NetworkConfig) {
        // Kept here before NetworkManager.init so both hold the same context and config.
        this.context = context
        this.config = config

        NetworkManager.init(context, config)
    }
}
