/*
 * Hands out Retrofit instances keyed by business type or base URL, caching each one in the shared
 * Fetch.retrofits map so later calls reuse it. A base URL comes from the environment manager, from
 * getApiUrl, from the raw key itself, or from a gateway host chosen by the current environment
 * plus the key's API path. loadRetrofit and loadBaseRetrofit build an instance only when the key
 * is missing from the cache, while replaceConfig and putConfig always rebuild and overwrite the
 * entry. The listener and interceptor methods pass straight through to Fetch. The AUTH instance is
 * registered while the singleton is built, so it exists before getInstance first returns.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getApiPath
import com.cytavel.gateway.enviroment.getApiUrl
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.NetworkingProvider
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

class FetchManager private constructor() {
    //单例
    companion object {

        @JvmStatic
        fun getInstance(): FetchManager {
            // InstanceHolder is initialised on first access, so the constructor, and with it the
            // AUTH registration, runs only once.
            return InstanceHolder.getInstance()
        }

        @JvmStatic
        fun init() {
        }
    }

    init
    {
        //内部初始化一个Retrofit
        registerAuthRetrofit()
    }

    private object InstanceHolder {
        private val instance =
            FetchManager()

        fun getInstance(): FetchManager {
            return instance
        }
    }

    /**
     * 内部的Retrofit, 以AUTH业务类型注册
     */
    private fun registerAuthRetrofit() {
        // This assignment overwrites any AUTH entry already in the map.
        val retrofit = Fetch.createRetrofit(AuthRetrofitProvider())
        Fetch.retrofits[BizTypeEnum.AUTH.bizType] = retrofit

    }

    /**
     * 根据bizType是否为url解析地址
     * @param bizType 业务类型或地址
     */
    private fun resolveBizUrl(bizType: String): String {

        // A key containing "http" skips the environment lookup. A null environment URL also falls
        // through to the elvis branch.
        val pl = if (bizType.contains("http")) {
            null
        } else {
            EnvironmentManger.getInstance().getEnvironment(bizType).getUrl()
        } ?: if (getApiUrl(bizType) != "") {
            getApiUrl(bizType)
        } else {
            bizType
        }
        return pl
    }

    /**
     * 根据baseUrl获取retrofit
     */
    fun loadBaseRetrofit(baseUrl: String, writeTimeout: Long=10, readTimeout: Long=10): Retrofit {
        // This method shares the cache with loadRetrofit, so whichever method first stores a key
        // decides that key's provider. The timeouts take effect only on that first creation, and
        // later calls get the cached instance whatever timeouts they pass.
        var retrofit = Fetch.retrofits[baseUrl]
        if (retrofit == null) {
            retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
                override fun url(): String {
                    return resolveBizUrl(baseUrl)
                }

                override fun onTestFailed() {
                }
            }, writeTimeout, readTimeout)
            Fetch.retrofits[baseUrl] = retrofit
        }
        return retrofit
    }

    /**
     * 根据bizType获取retrofit
     */
    fun loadRetrofit(bizType: String, writeTimeout: Long=10, readTimeout: Long=10): Retrofit {
        var retrofit = Fetch.retrofits[bizType]
        if (retrofit == null) {
            // Keys without an API path resolve their URL through the environment, falling back to
            // getApiUrl. Keys with a path go through the gateway host built by buildBaseUrl.
            retrofit = if (getApiPath(bizType).isEmpty()) {
                Fetch.createRetrofit(object : NetworkingProvider() {
                    override fun url(): String {
                        val url = EnvironmentManger.getInstance().getEnvironment(bizType).getUrl()
                        return url ?: getApiUrl(bizType)
                    }

                    override fun onTestFailed() {
                        // Only providers that resolve their URL through the environment report
                        // test failures back to that environment.
                        EnvironmentManger.getInstance().getEnvironment(bizType).reportTestFailed()
                    }
                }, writeTimeout, readTimeout)
            } else {
                createRetrofit(bizType, writeTimeout, readTimeout)
            }
            Fetch.retrofits[bizType] = retrofit
        }
        return retrofit
    }

    /**
     * 根据某业务线生成一个新的retrofit
     */
    private fun createRetrofit(bizType: String, writeTimeout: Long, readTimeout: Long): Retrofit {
        return Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return buildBaseUrl(bizType)
            }

            override fun onTestFailed() {

            }
        }, writeTimeout, readTimeout)
    }

    /**
     * 获取默认baseUrl,根据当前环境获取
     */
    fun buildBaseUrl(bizType: String): String {
        var baseUrl = ""
        // An unknown or unset environment name gets the same host as "pro".
        when (EnvironmentManger.getInstance().getCurrentEnv()) {
            "dev" -> baseUrl = "https://dev-a.gateway.example/"
            "fat" -> baseUrl = "https://fat-a.gateway.example/"
            "pre" -> baseUrl = "https://pre-a.gateway.example/"
            "pro" -> baseUrl = "https://a.gateway.example/"
            "uat" -> baseUrl = "https://uat-a.gateway.example/"
            "vuat" -> baseUrl = "https://vuat-a.gateway.example/"
            else -> baseUrl = "https://a.gateway.example/"
        }
        // Each host ends in "/", so with env "dev" and an API path "order" the result is the dev
        // host followed by "order/api".
        baseUrl += (getApiPath(bizType) + "/" + "api")
        return baseUrl
    }


    /**
     * 根据bizType获取retrofit,设置写超时时间
     */
    fun getRetrofitWithTimeout(bizType: String, timeout: Long): Retrofit {
        // The timeout goes only to writeTimeout; readTimeout keeps its default of 10. A cached key
        // ignores both.
        return loadRetrofit(bizType, timeout)
    }

    @SuppressWarnings("unchecked")
    fun <T> createApiService(bizType: String, serviceClass: Class<T>): T {
        // This resolves the key through resolveBizUrl, unlike createService, which goes through
        // loadRetrofit.
        return loadBaseRetrofit(bizType).create(serviceClass)
    }

    @SuppressWarnings("unchecked")
    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return loadRetrofit(bizType).create(serviceClass)
    }

    fun addCallListener(callListener: HttpCallListener) {
        Fetch.registerCallListener(callListener)
    }

    fun addEventListener(eventListener: EventListener) {
        Fetch.addEventListener(eventListener)
    }

    /**
     * This has the same effect as removeEventListener.
     */
    fun clearEventListener(eventListener: EventListener) {
        Fetch.removeEventListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        Fetch.removeEventListener(eventListener)
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        Fetch.addInterceptor(interceptor, bizType)
    }

    fun addInterceptorForUrl(interceptor: Interceptor, bizType: String, simpleMode: Boolean=false) {
        val bizTypeUrl = resolveBizUrl(bizType)
        // The interceptor is registered under the combined key of bizType, the Fetch separator and
        // the resolved URL, not under bizType alone.
        Fetch.addInterceptor(interceptor, bizType + Fetch.separator + bizTypeUrl, simpleMode)
    }

    /**
     * 根据key 更换retrofit,相关配置
     * @param writeTimeout 写超时时间
     * @param readTimeout 读超时时间
     * @param newConfig 配置插件信息
     */
    fun replaceConfig(key: String, newConfig: Config, writeTimeout: Long=10, readTimeout: Long=10) {
        //先构造一个新的retrofit 然后replace掉
        val retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return resolveBizUrl(key)
            }

            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).reportTestFailed()
            }
        }, writeTimeout,readTimeout,newConfig)
        // Unlike loadRetrofit, this always replaces the entry, so later load calls for the key
        // return this instance with newConfig.
        Fetch.retrofits[key] = retrofit
    }


    /**
     * 更换retrofit
     * @param newConfig 配置插件信息
     * @param key Retrofit的全路径
     */
    fun putConfig(key: String, newConfig: Config,writeTimeout: Long=10, readTimeout: Long=10) {
        val retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return resolveBizUrl(key)
            }

            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).reportTestFailed()
            }
        }, writeTimeout,readTimeout,newConfig)
        // This behaves the same as replaceConfig: it builds a new instance and overwrites the
        // cached entry for key.
        Fetch.retrofits[key] = retrofit
    }

    fun setDebugMode(debug: Boolean) {
        Fetch.setLogEnabled(debug)
    }

    fun getRetrofit(bizType: String): Retrofit{
        return loadRetrofit(bizType)
    }

    /**
     * 获取base形式的retrofit
     */
    fun getBaseRetrofit(baseUrl: String): Retrofit{
        return loadBaseRetrofit(baseUrl)
    }

    fun getBaseRetrofitWithTimeout(baseUrl: String, timeout: Long): Retrofit{
        // As in getRetrofitWithTimeout, only the write timeout is set, and only when the key is
        // not already cached.
        return loadBaseRetrofit(baseUrl,timeout)
    }
}
