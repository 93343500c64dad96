/*
 * Provides a static facade, callable from Java, that forwards Retrofit creation, listener and
 * interceptor registration, and logging to FetchProxy. init stores the context and config in
 * lateinit fields and then passes them to FetchProxy. Reading context or config before init throws
 * UninitializedPropertyAccessException. The bizType-and-URL form of addInterceptor splits its key
 * on the separator before forwarding.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

object Fetch {

    /**
     * Splits the "bizType===url" keys accepted by addInterceptor.
     */
    val separator = "==="

    @JvmStatic
    @JvmOverloads
    fun createRetrofit(
        provider: NetworkingProvider,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ): Retrofit {
        return FetchProxy.createRetrofit(provider, connectTimeout, readTimeout)
    }

    /**
     * Same as the overload above, but also passes a Config, which is null by default.
     */
    @JvmStatic
    fun createRetrofit(
        provider: NetworkingProvider,
        connectTimeout: Long = 10,
        readTimeout: Long = 10,
        config: Config? = null
    ): Retrofit {
        return FetchProxy.createRetrofit(provider, connectTimeout, readTimeout, config)
    }

    @JvmStatic
    fun registerCallListener(callListener: HttpCallListener) {
        FetchProxy.registerCallListener(callListener)
    }

    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        FetchProxy.addEventListener(eventListener)
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        FetchProxy.addInterceptor(interceptor, bizType)
    }

    /**
     * bizTypeAndUrl格式为"bizType===url"，不含分隔符时不添加
     * @param isInterceptorGlobal 默认值为false
     */
    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, isInterceptorGlobal: Boolean = false) {
        // Without the separator the interceptor is silently ignored. For example,
        // "pay===/api/order" gives "pay" and "/api/order". With "a===b===c", only "a" and "b" are
        // forwarded.
        if (bizTypeAndUrl.contains(separator)) {
            val arr: List<String>

            arr = bizTypeAndUrl.split(separator)
            FetchProxy.addInterceptor(interceptor, arr[0], arr[1], isInterceptorGlobal)
        }
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        FetchProxy.setLogEnabled(enabled)
    }

    @JvmStatic
    fun removeEventListener(eventListener: EventListener) {
        FetchProxy.removeEventListener(eventListener)
    }

    @JvmStatic
    fun addNetworkEventListener(eventListener: EventListener) {
        FetchProxy.addNetworkEventListener(eventListener)
    }

    /**
     * Reads FetchProxy.retrofits on every access instead of keeping its own reference.
     */
    @JvmStatic
    val retrofits: HashMap<String, Retrofit>
        @JvmName("getRetrofits")
        get() = FetchProxy.retrofits

    /**
     * Must be set through init before it is read, or access throws.
     */
    lateinit var context:Context

    lateinit var config :Config

    /**
     * Fields are assigned before FetchProxy.init, so they are already set while FetchProxy
     * initializes.
     */
    fun init(context: Context, config: Config) {
        this.context = context
        this.config = config
        FetchProxy.init(context, config)
    }

}
