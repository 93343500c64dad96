package com.cytavel.magiccube.net

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.log.MagicLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads DSL style files. The callback hears, on the main thread, the style text or the
 * failure code (the HTTP status, or -1 when the request failed); a cancelled download answers
 * nothing.
 */
class StyleDownloader {

    interface DispatchCallback {
        fun onError(url: String, error: Int)
        fun onDownloaded(url: String, styleStr: String)
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val calls = ConcurrentHashMap<String, Call>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun fetch(url: String, callback: DispatchCallback) = download(url, callback)

    fun download(url: String, callback: DispatchCallback) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { callback.onError(url, -1) }
            return
        }
        val call = client.newCall(request)
        calls[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(url, call)
                if (call.isCanceled) return
                MagicLog.e("style download failed $url >> $e")
                mainHandler.post { callback.onError(url, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(url, call)
                val body = try {
                    response.body()?.string()
                } catch (e: IOException) {
                    response.close()
                    if (call.isCanceled) return
                    MagicLog.e("style download failed $url >> $e")
                    mainHandler.post { callback.onError(url, -1) }
                    return
                }
                response.close()
                if (response.isSuccessful && !body.isNullOrBlank()) {
                    mainHandler.post { callback.onDownloaded(url, body) }
                } else {
                    mainHandler.post { callback.onError(url, response.code()) }
                }
            }
        })
    }

    fun cancel(url: String) {
        calls.remove(url)?.cancel()
    }
}
