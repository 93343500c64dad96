/*
 * Keeps process-wide networking state (a base OkHttpClient, Retrofit instances keyed by string,
 * config, a crypto helper and the application context) and builds Retrofit instances from it. init
 * must run first, because createRetrofit, the client builders and DefaultUrlRequest all read the
 * lateinit fields it sets. createRetrofit takes okHttpClient and changes only its timeouts. It
 * rebuilds the whole interceptor chain only when a provider's crypto config disagrees with config
 * on tracking. addInterceptor and removeInterceptor copy a stored Retrofit's client, change its
 * interceptor list and store the rebuilt Retrofit back under the same key.
 */
package com.cytavel.networking.http.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.util.AppInfoUtil
import com.cytavel.networking.http.core.aware.AutoWireHolder
import com.cytavel.networking.http.core.cache.CacheInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object NetworkManager {
    /**
     * Retrofit instances by caller-chosen key. Here only addInterceptor and removeInterceptor
     * write to it, and each one replaces the entry with a rebuilt instance.
     */
    val retrofits = HashMap<String, Retrofit>()
    /**
     * Base client built by init through buildInterceptedClient. buildTimeoutClient copies it for
     * each Retrofit, so its interceptors, cache and event listener carry over.
     */
    lateinit var okHttpClient: OkHttpClient
    var debugEnabled = false
    /**
     * Shared crypto helper created in init. buildInterceptedClient hands this one instance to
     * CacheInterceptor and CryptoInterceptor, while buildClient creates fresh RequestCrypto
     * objects.
     */
    lateinit var requestCrypto: RequestCrypto

    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    /**
     * Installed as the event listener on every client that buildClient and buildInterceptedClient
     * build. The add, remove and detach methods below change only its contents.
     */
    private val eventListeners = EventListenerHub()

    /**
     * Created on first use, which in init comes after context is set. It is 10 * 1024 * 1024 =
     * 10,485,760 bytes under cacheDir/net_cache, and every client with crypto enabled shares this
     * one disk cache.
     */
    private val netCache: Cache by lazy {
        Cache(File(context.cacheDir, "net_cache"), 10 * 1024 * 1024)
    }
    lateinit var config: NetworkConfig

    /**
     * Copies the key's client without the given interceptor and stores a rebuilt Retrofit under
     * the same key. An absent key, or a call factory that is not an OkHttpClient, changes nothing.
     * Only the application interceptor list is searched, by equals, so pass the instance given to
     * addInterceptor. Services created from the old Retrofit keep the old client.
     */
    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        val retrofit = retrofits[key]
        retrofit?.let {
            val okHttp = it.callFactory()
            if (okHttp is OkHttpClient) {
                val newOkHttpBuilder = okHttp.newBuilder()
                newOkHttpBuilder.interceptors()
                    .remove(interceptor)

                val client = newOkHttpBuilder.build()

                retrofits[key] = it.newBuilder().callFactory(client).build()
            }
        }
    }

    /**
     * When key has no Retrofit yet, one is made by createRetrofit with a provider whose url()
     * returns url (empty by default), then stored under key together with the interceptor.
     */
    @JvmStatic
    fun addInterceptor(
        interceptor: Interceptor,
        key: String,
        url: String = "",
        behind: Boolean = false
    ) {
        val retrofit = retrofits[key]
        val r = retrofit ?: createRetrofit(object : ServiceProvider2() {
            override fun onTestFailed() {}

            override fun url() = url
        })
        attachInterceptor(r, interceptor, key, behind)
    }

    /**
     * Does nothing if the Retrofit or the interceptor is null, or if the call factory is not
     * OkHttp. With interceptors [A, B], behind=false gives [X, A, B], so X sees each request
     * first, and behind=true gives [A, B, X].
     */
    private fun attachInterceptor(orLib: Retrofit?, cryptoFilter: Interceptor?, key: String, behind: Boolean) {
        if (orLib != null && cryptoFilter != null) {
            val okHttp = orLib.callFactory()
            if (okHttp is OkHttpClient) {
                val newOkHttpBuilder = okHttp.newBuilder()
                if (behind) {
                    newOkHttpBuilder.interceptors().add(cryptoFilter)
                } else {
                    newOkHttpBuilder.interceptors().add(0, cryptoFilter)
                }

                val client = newOkHttpBuilder.build()

                retrofits[key] = orLib.newBuilder().callFactory(client).build()
            }
        }
    }

    /**
     * A null provider falls back to DefaultUrlRequest, whose url() is the global config.appKey.
     */
    private fun orDefaultRequest(serviceProvider: ServiceProvider2?): ServiceProvider2 {
        return serviceProvider ?: DefaultUrlRequest()
    }

    /**
     * Every instance gets the same fixed base URL, and the provider goes to the converter factory
     * together with config.deviceInfoProvider and config.
     */
    @JvmOverloads
    fun createRetrofit(
        serviceProvider: ServiceProvider2?,
        connTimeOut: Long = 10L,
        readTimeOut: Long = 10L
    ): Retrofit {
        val request = orDefaultRequest(serviceProvider)
        val timeoutClient = buildTimeoutClient(connTimeOut, readTimeOut)
        val cryptoConfig = request.customCryptoConfig()

        // Example: config.trackingEnabled true and isTrackPage() false builds a new chain from
        // config.client with tracking off. A null crypto config, or matching flags, keeps
        // timeoutClient.
        val finalClient = if (cryptoConfig != null && (cryptoConfig.isTrackPage() != config.trackingEnabled)) {
            // 如果有自定义加密配置，需要重新构建带拦截器的 client
            buildInterceptedClient(
                debugEnabled,
                config.client,
                cryptoConfig.isTrackPage(),
                config.cryptoEnabled,
                connTimeOut,
                readTimeOut
            )
        } else {
            timeoutClient
        }
        return Retrofit.Builder()
            .baseUrl("http://base/")
            .callFactory(finalClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create(request, config.deviceInfoProvider, config))
            .build()
    }

    /**
     * Without configArg this behaves like createRetrofit. With configArg, the base URL is the
     * provider's url(), or configArg.appKey when there is no provider. The client is
     * configArg.client unchanged, so no timeouts are applied to it; buildClient is used only when
     * configArg.client is null. The converter still reads the global config.
     */
    fun createRetrofitWithConfig(
        serviceProvider: ServiceProvider2?,
        connTimeOut: Long = 10L,
        readTimeOut: Long = 10L,
        configArg: NetworkConfig? = null
    ): Retrofit {
        if (configArg == null) {
            val request = orDefaultRequest(serviceProvider)
            val timeoutClient = buildTimeoutClient(connTimeOut, readTimeOut)
            val cryptoConfig = request.customCryptoConfig()
            val finalClient = if (cryptoConfig != null && (cryptoConfig.isTrackPage() != config.trackingEnabled)) {
                // 如果有自定义加密配置，需要重新构建带拦截器的 client
                buildInterceptedClient(
                    debugEnabled,
                    config.client,
                    cryptoConfig.isTrackPage(),
                    config.cryptoEnabled,
                    connTimeOut,
                    readTimeOut
                )
            } else {
                timeoutClient
            }
            return Retrofit.Builder()
                .baseUrl("http://base/")
                .callFactory(finalClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create(request, config.deviceInfoProvider, config))
                .build()

        }
        val request = serviceProvider ?: ConfigUrlRequest(configArg)
        return Retrofit.Builder()
            .baseUrl(request.url())
            .callFactory( configArg.client?: buildClient(configArg,connTimeOut, readTimeOut))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create(request, config.deviceInfoProvider, config))
            .build()
    }


    /**
     * Timeouts are in seconds.
     */
    private fun buildTimeoutClient(connTimeOut: Long, readTimeOut: Long): OkHttpClient {
        return okHttpClient.newBuilder()
            .connectTimeout(connTimeOut, TimeUnit.SECONDS)
            .readTimeout(readTimeOut, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Builds a client only from the given config, on top of its client when one is set, whose own
     * interceptors stay first. The order is: app interceptors, ClientInterceptor, CacheInterceptor
     * if cryptoEnabled, then SecretInterceptor and CryptoInterceptor if isAddCryptoInterceptor.
     */
    private fun buildClient(config: NetworkConfig, connectTimeOut: Long = 10L, readTimeOut: Long = 10L): OkHttpClient {
        val builder = config.client?.newBuilder() ?: OkHttpClient.Builder()
        builder.eventListener(eventListeners)
        var dns = config.dns
        // The custom DNS is applied whenever one is set.
        if (dns != null) {
            builder.dns(dns)
        }

        // A given executor gets its own Dispatcher with 4 requests per host for each processor,
        // e.g. 8 cores gives 32.
        config.executor?.let {
            val dispatcher = Dispatcher(it)
            val i = Runtime.getRuntime().availableProcessors()
            dispatcher.maxRequestsPerHost = i * 4
            builder.dispatcher(dispatcher)
        }

        config.appInterceptors.forEach {
            builder.addInterceptor(it)
        }

        builder.addInterceptor(
            ClientInterceptor(config.logEnabled)
        )
        if (config.cryptoEnabled) {
            val cache = netCache
            builder.cache(cache)
            builder.addInterceptor(CacheInterceptor(cache, RequestCrypto(context.assets, config.logEnabled)))
        }

        // Here config is the parameter and this.config the global one. A different sendDeviceInfo
        // is written into the global config, which every Retrofit's converter was given.
        if (this.config.sendDeviceInfo != config.sendDeviceInfo) {
            updateConfigFlag(config.sendDeviceInfo)
        }
        Log.i("dddddd,", "config.isAddCryptoInterceptor is ${config.isAddCryptoInterceptor}")
        // The tracking flag comes from this config, whereas buildInterceptedClient takes it as an
        // argument.
        if (config.isAddCryptoInterceptor) {
            Log.i("dddddd,", "config.secretUrl is ${config.secretUrl}")
            // 加密拦截器
            builder.addInterceptor(SecretInterceptor())
                .addInterceptor(
                    CryptoInterceptor(
                        context,
                        config.secretUrl,
                        RequestCrypto(context.assets, config.logEnabled),
                        config.trackingEnabled
                    )
                )
        }


        // Timeouts are set last, so they override any that config.client carried.
        builder.connectTimeout(connectTimeOut, TimeUnit.SECONDS)
            .readTimeout(readTimeOut, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * 构建带拦截器的 OkHttpClient
     */
    private fun buildInterceptedClient(
        debugFlag: Boolean,
        okHttpClient: OkHttpClient?,
        trackPage: Boolean,
        cryptoEnabled: Boolean,
        connTimeOut: Long,
        readTimeOut: Long
    ): OkHttpClient {
        // Application chain order: the base client's interceptors, app interceptors,
        // ClientInterceptor, CacheInterceptor if cryptoEnabled, then SecretInterceptor and
        // CryptoInterceptor if config.isAddCryptoInterceptor. config.networkInterceptors come
        // after these on the same application chain. retryInterceptors and then cryptoInterceptors
        // go on OkHttp's network chain, which runs after the cache and once per network attempt.
        val builder = okHttpClient?.newBuilder() ?: OkHttpClient.Builder()
        builder.connectTimeout(connTimeOut, TimeUnit.SECONDS)
            .readTimeout(readTimeOut, TimeUnit.SECONDS)

        // 基础拦截器
        builder.eventListener(eventListeners)
        config.appInterceptors.forEach {
            builder.addInterceptor(it)
        }

        // config 中预配置的额外拦截器
        config.retryInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        builder.addInterceptor(
            ClientInterceptor(debugFlag)
        )

        if (cryptoEnabled) {
            val cache = netCache
            builder.cache(cache)
            builder.addInterceptor(CacheInterceptor(cache, requestCrypto))
        }

        if (config.isAddCryptoInterceptor) {
            builder.addInterceptor(SecretInterceptor())
                .addInterceptor(
                    CryptoInterceptor(
                        context,
                        config.secretUrl,
                        requestCrypto,
                        trackPage
                    )
                )
        }

        config.networkInterceptors.forEach {
            builder.addInterceptor(it)
        }

        config.cryptoInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        return builder.build()
    }


    /**
     * Reads config.appKey at call time, so init must have run.
     */
    class DefaultUrlRequest : ServiceProvider2() {
        override fun onTestFailed() {}

        override fun url() = config.appKey
    }

    /**
     * Takes appKey from the passed config instead of the global one.
     */
    class ConfigUrlRequest(private val configArg: NetworkConfig) : ServiceProvider2() {
        override fun onTestFailed() {}

        override fun url() = configArg.appKey
    }

    /**
     * 添加调用监听
     *
     * @see [okhttp3.EventListener]
     */
    fun addEventListener(listener: EventListener) {
        eventListeners.add(listener)
    }

    fun removeEventListener(listener: EventListener) {
        eventListeners.remove(listener)
    }

    fun detachEventListener(listener: EventListener) {
        eventListeners.detach(listener)
    }

    /**
     * A copy-on-write list, so it can be iterated while listeners are added. Each init call adds
     * config.callListener again, and duplicates are kept.
     */
    val callListeners = CopyOnWriteArrayList<RequestListenerAdapter>()

    /**
     * 添加Request 相关监听
     */
    fun addCallListener(listener: RequestListenerAdapter) {
        callListeners.add(listener)
    }

    /**
     * Order matters: config and context are set before buildInterceptedClient, which reads config
     * and may touch netCache (which needs context), and requestCrypto must exist before the
     * interceptors capture it. Any Context may be passed because only its application context is
     * kept.
     */
    fun init(context: Context, configArg: NetworkConfig) {
        config = configArg
        this.context = context.applicationContext
        requestCrypto = RequestCrypto(context.assets, configArg.logEnabled)
        callListeners.add(configArg.callListener)
        // Debug mode follows the logging flag.
        debugEnabled = config.logEnabled
        okHttpClient =
            buildInterceptedClient(
                debugEnabled,
                configArg.client,
                configArg.trackingEnabled,
                configArg.cryptoEnabled,
                10,
                10
            )
        AutoWireHolder.init(context.applicationContext)
    }

    /**
     * Mutates the shared config in place, so every holder of that NetworkConfig sees the new
     * value.
     */
    fun updateConfigFlag(sendDeviceInfo: Boolean) {
        config.sendDeviceInfo = sendDeviceInfo

    }

    /**
     * Needs context, so it is valid only after init.
     */
    fun getVersionName(): String = AppInfoUtil.getSplitBarVersionName(context)

}
