/*
 * Hands out Retrofit instances per business type or base address, caching each in
 * HttpClient.services under that string so later calls reuse it until an update method replaces
 * it. Every instance is built by HttpClient.createService from a ServiceProvider2 whose url()
 * picks the address: a handler's url from GatewayRouter, a fallback from EnvironmentLookup, or an
 * environment domain plus bizPath plus /api. The auth entry is cached when the single instance is
 * constructed. Listener, interceptor and debug calls pass straight to HttpClient.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.EnvironmentLookup
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.RequestListenerAdapter
import com.cytavel.networking.http.core.ServiceProvider2
import okhttp3.EventListener
import okhttp3.HttpUrl
import okhttp3.Interceptor
import retrofit2.Retrofit

class GatewayRouter2 private constructor() {

    init {
        // Runs once, when InstanceHolder builds the instance, so the auth entry is cached before
        // any getRetrofit call and getRetrofit for the auth type reuses it.
        registerAuthRoute()
    }

    private fun registerAuthRoute() {
        val service =
            HttpClient.createService(AuthUrlProvider())
        // Overwrites whatever entry the auth key held before.
        HttpClient.services[BizTypeEnum.AUTH.bizType] = service
    }

    /**
     * 获取相应的Service
     */
    fun <T> getService(bizType: String, serviceClass: Class<T>): T {
        // Each call creates a new service proxy from the cached Retrofit.
        return getRetrofit(bizType).create(serviceClass)
    }

    /**
     * auth服务的url提供者
     */
    class AuthUrlProvider : ServiceProvider2() {

        /**
         * Empty, so a failed test on the auth service marks no handler.
         */
        override fun onTestFailed() {
        }

        override fun url(): String {
            // Auth reads the platform handler's backupUrl, not an auth handler; only when that is
            // null does it use the auth fallback url.
            return GatewayRouter.instance.getHandler(BizTypeEnum.PLATFORM.bizType).backupUrl
                ?: EnvironmentLookup.fallbackUrl(BizTypeEnum.AUTH.bizType)
        }
    }

    /**
     * 获取当前服务的retrofit, 默认读超时等于10秒
     *  @param bizType EnvironmentLookup中定义的类型
     */
    @JvmOverloads
    fun getRetrofit(bizType: String, connectTimeoutInSeconds: Long = 10L, readTimeOutInSeconds: Long = 10L): Retrofit {
        // Timeouts only matter on the first call for a bizType; later calls return the cached
        // Retrofit whatever timeouts they pass.
        var service = HttpClient.services[bizType]
        if (service == null) {
            // An empty bizPath means the address comes from the business handler through
            // BizUrlProvider; otherwise it is built from the environment domain and the path.
            service = if (EnvironmentLookup.bizPath(bizType).isEmpty()) {
                HttpClient.createService(
                    BizUrlProvider(bizType),
                    connectTimeoutInSeconds,
                    readTimeOutInSeconds
                )
            } else {

                createUrlRetrofit(bizType, connectTimeoutInSeconds, readTimeOutInSeconds)
            }
            HttpClient.services[bizType] = service
        }

        return service
    }

    /**
     * 构造当前Retrofit所需要的url
     *  URL格式为 环境域名 + bizPath + /api
     *  @param bizType EnvironmentLookup中定义的类型
     */
    fun buildBaseUrl(bizType: String): String {
        val command = GatewayRouter.instance.environment
        var url = "https://a.gateway.example/"
        // Any environment name not listed keeps the default domain.
        when (command) {
            "dev" -> url = "https://dev-a.gateway.example/"
            "uat" -> url = "https://uat-a.gateway.example/"
            "vuat" -> url = "https://vuat-a.gateway.example/"
            "fat" -> url = "https://fat-a.gateway.example/"
            "pre" -> url = "https://pre-a.gateway.example/"
        }
        val built = "$url${EnvironmentLookup.bizPath(bizType)}/api"
        // As with the business handlers' urls, the router's base url (when set) takes the place
        // of the host, keeping the path.
        val base = GatewayRouter.instance.baseUrl?.let { HttpUrl.parse(it) } ?: return built
        return HttpUrl.parse(built)!!.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString()
    }

    private fun createUrlRetrofit(bizType: String, connectTimeoutInSeconds: Long, readTimeOutInSeconds: Long): Retrofit {

        // onTestFailed is empty, so failures on path-based services mark no handler; url() calls
        // buildBaseUrl, which reads the router's environment and baseUrl again each time it runs.
        return HttpClient.createService(object : ServiceProvider2() {
            override fun onTestFailed() {
            }

            override fun url(): String {
                return buildBaseUrl(bizType)
            }
        }, connectTimeoutInSeconds, readTimeOutInSeconds)
    }

    class BizUrlProvider(private val bizType: String) : ServiceProvider2() {
        override fun onTestFailed() {
            // A failed test marks this bizType's handler failed; url() then takes the handler's
            // url, or the fallback when that is null.
            GatewayRouter.instance.getHandler(bizType).markFailed()
        }

        override fun url(): String {
            return GatewayRouter.instance.getHandler(bizType).url
                ?: EnvironmentLookup.fallbackUrl(bizType)
        }

    }

    fun addCallListener(callListener: RequestListenerAdapter) {
        HttpClient.addCallListener(callListener)
    }

    /**
     * 为向服务器发送的请求添加拦截器
     *
     * @param interceptor 拦截器
     * @param bizType 针对性生效的bizType
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        // A call with two arguments resolves to this overload, because Kotlin prefers the one
        // needing no default value; the urlMatch overload is reached only when urlMatch is passed.
        HttpClient.addInterceptor(interceptor, bizType)
    }

    /**
     * 为向服务器发送的请求添加拦截器
     *
     * @param interceptor 拦截器
     * @param bizType 针对性生效的bizType
     * @param urlMatch 是否和url进行匹配
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String, urlMatch: Boolean = false) {
        // The key joins bizType and the address resolved now; a later change of the handler's url
        // does not change a key already registered.
        val url = resolveBizUrl(bizType)
        HttpClient.addInterceptorForUrl(
            interceptor,
            bizType + HttpClient.separator + url, urlMatch
        )
    }

    /**
     * Unlike getRetrofit, this always builds a new Retrofit with newConfig and overwrites the
     * cached entry; its address comes from resolveBizUrl, so bizPath and the environment domain
     * play no part.
     */
    fun updateConfig(key: String, newConfig: NetworkConfig, connectTimeoutInSeconds: Long = 10L, readTimeOutInSeconds: Long = 10L) {
        val service =
            HttpClient.createService(object : ServiceProvider2() {
                override fun onTestFailed() {
                    GatewayRouter.instance.getHandler(key).markFailed()
                }

                override fun url(): String {
                    return resolveBizUrl(key)
                }
            },
                connectTimeoutInSeconds, readTimeOutInSeconds, newConfig)
        HttpClient.services[key] = service
    }

    fun setDebugMode(p: Boolean) {
        HttpClient.setDebug(p)
    }

    /**
     * 获取适用于非路由中的baseUrl的Service
     */
    fun <T> getBaseService(bizType: String, serviceClass: Class<T>): T {
        // bizType serves as both the cache key and the address string of getBaseRetrofit.
        return getBaseRetrofit(bizType).create(serviceClass)
    }

    fun addEventListener(eventListener: EventListener) {
        HttpClient.addEventListener(eventListener)

    }

    /**
     * 获取适用于公共base url的retrofit service
     *
     * @param baseUrl           baseUrl
     * @param connectTimeout    连接超时时间，单位秒
     * @param readTimeOut       读超时时间，单位秒
     * @return                  Retrofit
     */
    @JvmOverloads
    fun getBaseRetrofit(baseUrl: String, connectTimeout: Long = 10L, readTimeOut: Long = 10L): Retrofit {
        // Shares the services map with getRetrofit, so a string used by both gets whichever
        // Retrofit was cached first.
        var service = HttpClient.services[baseUrl]
        if (service == null) {
            service = HttpClient.createService(
                object : ServiceProvider2() {
                    override fun onTestFailed() {

                    }

                    override fun url(): String {
                        return resolveBizUrl(baseUrl)
                    }
                }, connectTimeout, readTimeOut
            )
            HttpClient.services[baseUrl] = service
        }
        return service
    }

    /**
     * 更新某个base url的配置
     *
     * @param key           baseUrl
     * @param newConfig     配置
     */
    fun updateBaseConfig(key: String, newConfig: NetworkConfig, connectTimeoutInSeconds: Long = 10L, readTimeOutInSeconds: Long = 10L) {
        // Same as updateConfig: rebuilds with newConfig, replaces the entry, and on a failed test
        // marks the handler looked up by this key.
        val service = HttpClient.createService(
            object : ServiceProvider2() {
                override fun onTestFailed() {
                    GatewayRouter.instance.getHandler(key).markFailed()
                }

                override fun url(): String {
                    return resolveBizUrl(key)
                }
            },
            connectTimeoutInSeconds, readTimeOutInSeconds, newConfig
        )
        HttpClient.services[key] = service
    }

    fun removeEventListener(eventListener: EventListener) {
        HttpClient.removeEventListener(eventListener)
    }

    fun clearEventListener(eventListener: EventListener) {
        HttpClient.removeNetworkEventListener(eventListener)
    }

    private fun resolveBizUrl(baseUrl: String): String {
        var url: String? = null
        // Strings containing http are taken as addresses and skip the handler lookup; others are
        // looked up as a business type.
        if (!baseUrl.contains("http")) {
            url = GatewayRouter.instance.getHandler(baseUrl).url
        }
        // Order is handler url, then a non-empty fallback url, then the input itself, so an
        // address string with no fallback comes back unchanged.
        return url
            ?: if (EnvironmentLookup.fallbackUrl(baseUrl) != "") EnvironmentLookup.fallbackUrl(baseUrl) else baseUrl
    }

    companion object {
        @JvmStatic
        fun getInstance(): GatewayRouter2 {
            // InstanceHolder is initialized by the JVM on first access, so the router and its auth
            // entry are created once, on the first getInstance call.
            return InstanceHolder.instance
        }

        /**
         * 无需额外初始化
         */
        @JvmStatic
        fun init() {
        }
    }

    private object InstanceHolder {
        val instance = GatewayRouter2()
    }
}
