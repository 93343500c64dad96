/*
 * Performs Ajax requests for page JavaScript with OkHttp and returns each result by loading a
 * javascript: URL. sendAjaxRequest parses the request from the bridge model and enqueues it. The
 * OkHttp callback fills one shared response object and passes it to deliverResponse, which posts
 * it to the main thread. Successful responses go into PhAjaxCache. On host or timeout failures, a
 * cached copy younger than cacheMaxAgeMillis is replayed instead, while other failures report an
 * error and drop an expired entry.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.JsonUtils2
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import org.json.JSONException
import org.json.JSONObject

/**
 * 混合应用中的Ajax请求
 */
internal class PhAjaxPayloadRecorder {
    private val client: OkHttpClient = OkHttpClient.Builder().build()
    /**
     * Cache lifetime in milliseconds, so a cached response can be replayed only within one second
     * of being saved.
     */
    private val cacheMaxAgeMillis: Long = 1000

    /**
     * 请求发送
     */
    fun sendAjaxRequest(jsCallProto: JsCallProto, webView: IWebView) {
        Logger2.debug("PhAjaxPayloadRecorder",
                "jsCallProto " + JsonUtils2.toJson(jsCallProto))
        try {
            // Every field below is read with getString, so a model missing any key throws
            // JSONException, which is caught below, and no reply ever reaches the page.
            val jsonObject = JSONObject(jsCallProto.model)
            // 自定义缓存 key
            val cacheKey = jsonObject.getString("cache_key")
            // xhrId
            var xhrId = jsonObject.getString("xhrId")
            // url
            var urlString = jsonObject.getString("url")
            // method: "GET", "POST"
            var method = jsonObject.getString("method")
            // body: String
            var body = jsonObject.getString("body")

            // headers: JSONObject
            val map = HashMap<String, String>()
            // The headers arrive as a JSON string inside the model, so they are parsed a second
            // time and flattened into a String map for Headers.of.
            val headers = JSONObject(jsonObject.getString("headers"))
            val iterator = headers.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = headers.getString(key)
                map[key] = value
            }
            Logger2.debug("PhAjaxPayloadRecorder", "headers  " + JsonUtils2.toJson(map))

            // Shared by whichever callback fires; its xhrId is what ties a live, cached or error
            // reply back to this request.
            val responseObject = JSONObject()
            val request = Request.Builder()
                    .url(urlString)
                    // a GET or HEAD carries no body (okhttp refuses one)
                    .method(method, if (HttpMethod.permitsRequestBody(method))
                        RequestBody.create(MediaType.parse("application/json"), body) else null)
                    .headers(Headers.of(map))
                    .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // 网络异常时读取缓存
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        try {
                            responseObject.put("xhrId", xhrId)
                            respondFromCache(cacheKey, responseObject, webView)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        responseObject.put("xhrId", xhrId)
                        respondNetworkError(cacheKey, responseObject, webView)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {

                        // statusCode
                        val statusCode = response.code().toString()
                        // responseText
                        val responseText: String? = response.body()?.string()
                        // responseHeaders
                        val responseHeaders = response.headers().toString()

                        responseObject.put("xhrId", xhrId)
                        responseObject.put("statusCode", statusCode)
                        responseObject.put("responseText", responseText)
                        responseObject.put("responseHeaders", responseHeaders)
                        responseObject.put("error", "")

                        // The page is answered before caching. Only 2xx responses are stored, with
                        // the current time as their age origin and this request's xhrId inside the
                        // stored text.
                        deliverResponse(responseObject, webView)
                        if (response.isSuccessful) {
                            val currentTimeMillis = System.currentTimeMillis()
                            PhAjaxCache.putEntry(cacheKey, CacheValue(currentTimeMillis, responseObject.toString()))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 回调给 JS 层
     */
    private fun deliverResponse(responseObject: JSONObject, webView: IWebView) {
        try {
            // URLEncoder uses form encoding, which writes spaces as '+'; swapping those for %20
            // leaves plain percent-encoding, in which a literal '+' already appears as %2B.
            val formBody = StringBuilder("javascript: ")
                    .append("window.hb_hitch_ajax_callback(")
                    .append(URLEncoder.encode(responseObject.toString(), "UTF-8").replace("+", "%20"))
                    .append(");")
                    .toString()
            Logger2.debug("PhAjaxPayloadRecorder", "Response ajax $formBody")
            // OkHttp callbacks run on its worker threads, so loading the script URL is posted to
            // the main looper.
            Handler(Looper.getMainLooper()).post(LoadUrlRunnable(webView, formBody));
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * 请求失败时回调错误，并清理过期缓存
     */
    private fun respondNetworkError(cacheKey: String, responseObject: JSONObject, webView: IWebView) {
        try {
            responseObject.put("statusCode", null)
            responseObject.put("responseText", null)
            responseObject.put("responseHeaders", null)
            responseObject.put("error", "网络连接失败")
            deliverResponse(responseObject, webView)
            // The error reply is sent first; the stored entry is then dropped only if it is older
            // than cacheMaxAgeMillis.
            val cacheValue = PhAjaxCache.getEntry(cacheKey)
            PhAjaxCache.evictIfExpired(cacheKey, cacheValue, cacheMaxAgeMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 从缓存中响应
     */
    private fun respondFromCache(cacheKey: String, responseObject: JSONObject, webView: IWebView) {
        val cacheValue = PhAjaxCache.getEntry(cacheKey)
        val currentTimeMillis = System.currentTimeMillis()
        // An entry counts as stale if it is missing, has no time, or is at least cacheMaxAgeMillis
        // old. For one saved at 10000, a failure at 10600 replays it and a failure at 11000
        // reports an error. Eviction compares strictly, so that entry is kept at 11000.
        val text = when {
            cacheValue == null
                    || cacheValue.getLastModifiedTime() == null
                    || currentTimeMillis - cacheValue.getLastModifiedTime()!! >= cacheMaxAgeMillis -> {
                respondNetworkError(cacheKey, responseObject, webView)
                "Read cache fail!!"
            }
            else -> {
                try {
                    // The stored text is a full earlier reply, and only its xhrId is replaced so
                    // it carries the current request's id. An entry that fails to parse falls back
                    // to the error reply.
                    val cacheObject = JSONObject(cacheValue.getDataValue()!!)
                    cacheObject.put("xhrId", responseObject.getString("xhrId"))
                    deliverResponse(cacheObject, webView)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    respondNetworkError(cacheKey, responseObject, webView)

                }

                "Read cache success!!"
            }
        }

        Logger2.debug("PhAjaxPayloadRecorder", text)
    }
}
