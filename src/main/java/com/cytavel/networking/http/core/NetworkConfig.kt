/*
 * Mutable settings object that callers fill in before passing it to HttpClient.init. Defaults turn
 * on device info, logging, crypto and retry, and leave caching and tracking off. debugFlag lives
 * in the companion, so all instances share it. The nested providers return empty strings and a
 * null JSON object, so unset hooks need no null checks.
 */
package com.cytavel.networking.http.core

import java.util.concurrent.ExecutorService
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject

class NetworkConfig {

    companion object {

        /**
         * Null means not set; because it sits in the companion, every NetworkConfig shares it.
         */
        @JvmStatic
        var debugFlag: Boolean? = null
    }

    var client: OkHttpClient? = null

    var baseUrl: String? = null

    var appKey: String = ""

    var channel: String = "62"

    /**
     * When false, CryptoInterceptor returns each request unchanged and skips all encryption.
     */
    var sendDeviceInfo: Boolean = true

    var logEnabled: Boolean = true

    var appVersion: String = ""

    /**
     * The code of this client system, as MagicCube cards read it (LOCAL.systemCode).
     */
    var systemCode: String = ""

    var deviceInfoProvider: HttpUserProvider = EmptyInfoProvider()

    var appInterceptors: MutableList<Interceptor> = ArrayList()

    var networkInterceptors: MutableList<Interceptor> = ArrayList()

    var retryInterceptors: MutableList<Interceptor> = ArrayList()

    var callListener: RequestListenerAdapter? = null

    var eventListener: ServiceConfig? = null

    var cryptoEnabled = true

    var cryptoInterceptors: MutableList<Interceptor> = ArrayList()

    var cacheEnabled: Boolean = false

    var retryEnabled = true

    var dns: Dns? = null

    var jsonProvider: JsonProvider = NullJsonProvider()

    var executor: ExecutorService? = null

    var trackingEnabled: Boolean = false

    var adapterFactory: retrofit2.CallAdapter.Factory? = null

    var isAddCryptoInterceptor: Boolean = false

    /**
     * CryptoInterceptor refuses an empty secret URL when dynamic crypto is on.
     */
    var secretUrl: String = ""

    class EmptyInfoProvider : HttpUserProvider {

        override fun getUserId(): String {
            return ""
        }

        override fun getToken(): String {
            return ""
        }

        override fun getUserInfo(): String {
            return ""
        }
    }

    class NullJsonProvider : JsonProvider {

        override fun getJson(): JSONObject? {
            return null
        }
    }
}
