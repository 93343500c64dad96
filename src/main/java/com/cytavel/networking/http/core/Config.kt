/*
 * Holds mutable networking settings with defaults: logging, caching, encryption and retry flags,
 * host and user agent, OkHttp parts, and interceptor lists. It also supplies auth and
 * extra-parameter providers, with fallbacks that supply nothing. A Config is handed to Fetch.init
 * or Fetch.createRetrofit.
 */
package com.cytavel.networking.http.core

import java.util.concurrent.ExecutorService
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Converter

class Config {

    var logEnabled: Boolean = false

    var appId: String? = null

    var callListener: HttpCallListener? = null

    var traceListener: TraceListener ?= null

    var okHttpClient: OkHttpClient ?= null

    var offlineEnabled: Boolean = false

    var dns: Dns ?= null

    var executor: ExecutorService ?= null

    companion object {
        /**
         * Lives in the companion, so one value is shared by every Config instance; null means it
         * has not been set.
         */
        var globalEnabled: Boolean? = null
    }

    var converterFactory: Converter.Factory ?= null

    var host: String = ""

    var clientType: String = "62"

    /**
     * 默认开启缓存
     */
    var cacheEnabled: Boolean = true

    /**
     * 默认开启加密
     */
    var encryptEnabled: Boolean = true

    var userAgent: String = ""

    var authInfoProvider: AuthInfoProvider = DefaultAuthInfoProvider()


    /**
     * Each Config gets its own empty mutable list, so callers can add interceptors after
     * construction without affecting other instances.
     */
    var interceptors: MutableList<Interceptor> = ArrayList()


    var networkInterceptors: MutableList<Interceptor> = ArrayList()

    /**
     * 应用拦截器
     */
    var appInterceptors: MutableList<Interceptor> = ArrayList()

    /**
     * 跟踪拦截器
     */
    var trackingInterceptors: MutableList<Interceptor> = ArrayList()

    var retryEnabled: Boolean = true

    var autoRetry: Boolean = true

    /**
     * 扩展额外的请求参数
     */
    var extensionParamProvider: ExtensionParamProvider = DefaultExtensionParamProvider()

    /**
     * Fallback provider that returns an empty string for the token, user id and device id.
     */
    class DefaultAuthInfoProvider : AuthInfoProvider {
        override fun getToken(): String {
            return ""
        }

        override fun getUserId(): String {
            return ""
        }

        override fun getDeviceId(): String {
            return ""
        }
    }

    /**
     * Fallback provider that returns null, so no extra request parameters are supplied.
     */
    class DefaultExtensionParamProvider: ExtensionParamProvider {
        override fun getExtensionParams(): JSONObject? {
            return null
        }
    }
}
