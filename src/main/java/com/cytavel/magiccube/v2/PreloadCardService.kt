package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.LoadRequest
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.WKRequest
import com.cytavel.magiccube.v2.preload.WKResponse
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * What [com.cytavel.magiccube.v2.configs.MagicCube] hands its preloads to: styles by url
 * (downloaded and parsed into [PreloadFilter], so a card shows at once), and card data ("meta
 * data") fetched ahead or handed in, kept by key until a card takes it.
 */
object PreloadCardService {
    private val metaData = ConcurrentHashMap<String, IMetaData>()
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client by lazy { OkHttpClient() }
    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    private class MetaData(private val key: String?, private val data: Map<String, Any>?) : IMetaData {
        override fun getKey() = key
        override fun getData() = data
    }

    /**
     * Wraps [data] as meta data and keeps it under [key] (a null key keeps nothing).
     */
    fun getMetaData(key: String?, data: Map<String, Any>?): IMetaData {
        val meta = MetaData(key, data)
        if (key != null) metaData[key] = meta
        return meta
    }

    /**
     * The meta data preloaded under [key], else [data] wrapped as meta data.
     */
    fun fetchMetaData(key: String?, data: Map<String, Any>?): IMetaData {
        return key?.let { metaData.remove(it) } ?: MetaData(key, data)
    }

    fun preloadUrls(urls: List<String>) {
        urls.filter { it.isNotBlank() && !PreloadFilter.isFiltered(it) }.forEach { url ->
            val request = LoadRequest(url)
            StyleManager.load(object : StyleManager.LoadListener {
                override fun getRequest() = request

                override fun onSuccess(url: String, result: StyleModel) {
                    MagicLog.info("preloaded $url")
                }

                override fun onError(url: String, code: Int, msg: String?) {
                    MagicLog.e("preload failed [$code] $url $msg")
                }
            })
        }
    }

    /**
     * Preloads the style urls listed in [json] (a JSON array of urls, or an object with "urls").
     */
    @Throws(Exception::class)
    fun preloadFromJson(json: String) {
        val parsed = JSON.parse(json)
        val urls = when (parsed) {
            is List<*> -> parsed
            is JSONObject -> parsed.getJSONArray("urls") ?: emptyList<Any>()
            else -> throw IllegalArgumentException("no urls in $json")
        }
        preloadUrls(urls.mapNotNull { it as? String })
    }

    fun preload(request: WKRequest, timeOutMillis: Long, callback: (WKResponse<IMetaData>) -> Unit) {
        executor.execute {
            val response = fetch(request, timeOutMillis)
            mainHandler.post { callback(response) }
        }
    }

    fun preloadRequests(
        requests: List<WKRequest>,
        timeOutMillis: Long,
        callback: (WKResponse<List<WKResponse<IMetaData>>>) -> Unit
    ) {
        executor.execute {
            val results = arrayOfNulls<WKResponse<IMetaData>>(requests.size)
            val latch = CountDownLatch(requests.size)
            requests.forEachIndexed { i, r ->
                executor.execute {
                    results[i] = fetch(r, timeOutMillis)
                    latch.countDown()
                }
            }
            latch.await(timeOutMillis, TimeUnit.MILLISECONDS)
            val list = results.mapIndexed { i, r -> r ?: WKResponse<IMetaData>(-1, "timeout ${requests[i].url}", null) }
            val code = if (list.all { it.isSuccess }) 0 else -1
            mainHandler.post { callback(WKResponse(code, null, list)) }
        }
    }

    fun preloadRequests(
        requests: List<WKRequest>,
        callback: ((WKResponse<List<WKResponse<IMetaData>>>) -> Unit)? = null
    ) {
        preloadRequests(requests, 500) { callback?.invoke(it) }
    }

    /**
     * Fetches a card's data: POST of the params as JSON (GET without params); the answer's JSON
     * object becomes the meta data under the request's url.
     */
    private fun fetch(request: WKRequest, timeOutMillis: Long): WKResponse<IMetaData> {
        return try {
            val builder = Request.Builder().url(request.url)
            request.params?.let {
                builder.post(RequestBody.create(JSON_TYPE, JSON.toJSONString(it)))
            }
            val call = client.newBuilder().callTimeout(timeOutMillis, TimeUnit.MILLISECONDS).build()
                .newCall(builder.build())
            call.execute().use { resp ->
                val body = resp.body()?.string()
                if (!resp.isSuccessful || body.isNullOrBlank()) {
                    return WKResponse(resp.code(), resp.message(), null)
                }
                @Suppress("UNCHECKED_CAST")
                val data = JSON.parseObject(body) as Map<String, Any>
                WKResponse(0, null, getMetaData(request.url, data))
            }
        } catch (e: Exception) {
            WKResponse(-1, e.message, null)
        }
    }
}
