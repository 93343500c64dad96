/*
 * OkHttp interceptor that records failed JSON API calls for real-time log upload. When the switch
 * is on and the request body is JSON with a string action field, it times the call. If proceeding
 * throws and the network is not reported as disconnected, it fills an ApiRequest from
 * RequestTracker, commits it and rethrows. Successful calls and all other requests pass through
 * unrecorded.
 */
package com.cytavel.logger.interceptor

import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.facade.LogCore
import com.cytavel.logger.helper.LogSwitches
import com.cytavel.logger.lifecycle.RequestTracker
import java.util.Date
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

class LoggerNetInterceptor(private val context: Context) : Interceptor {
    companion object LoggerNetInterceptorCompanion {
        private val JSON_MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")
        private val TRACE_ID_KEY = "traceid"

        fun getJsonMediaType(): MediaType {
            return JSON_MEDIA_TYPE
        }
    }

    /**
     * Returns null unless the body's content type equals JSON_MEDIA_TYPE exactly, so plain
     * application/json without the charset is skipped; errors while writing the body also give
     * null.
     */
    private fun readJsonBody(request: Request): String? {
        val buffer = Buffer()
        try {
            val body = request.body() ?: return null
            val contentType = body.contentType() ?: return null
            if (contentType != JSON_MEDIA_TYPE) return null
            body.writeTo(buffer)
        } catch (t: Exception) {
            t.printStackTrace()
            return null
        } finally {
            buffer.close()
        }

        return buffer.readUtf8()
    }

    /**
     * Duration comes from the start and end arguments, while end is stamped with the current time;
     * state is failed only when the message is non-empty.
     */
    private fun fillRequestResult(request: ApiRequest, msg: String?, start: Long, end: Long) {
        request.end = LogCore.getFullDateFormat().format(Date())
        request.duration = end - start
        request.errorMSg = msg ?: ""
        request.state = if (request.errorMSg.isNullOrEmpty()) "ok" else "failed"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!LogSwitches.isNetworkLogUploadInTime) {
            return chain.proceed(chain.request())
        }
        val req = chain.request()
        val json = readJsonBody(req)
        if (TextUtils.isEmpty(json)) {
            return chain.proceed(req)
        }
        var action: String? = null
        try {
            // A body without action, or one that is not valid JSON, throws JSONException, which is
            // printed and leaves action null, so the request passes through.
            val value = JSONObject(json).get("action")
            if (value is String) {
                action = value
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(action)) {
            return chain.proceed(req)
        }

        val start = System.currentTimeMillis()
        try {
            return chain.proceed(req)
        } catch (e: Exception) {
            val msg = e.message
            val network = NetworkUtils.getNetworkType(context)
            if ("disconnect" != network) {
                // obtainApiRequest may return null, in which case nothing is recorded, but the
                // exception is still rethrown.
                RequestTracker.obtainApiRequest()?.also { holder ->
                    holder.action = action ?: ""
                    holder.start = LogCore.getFullDateFormat().format(Date(start))
                    holder.network = network

                    holder.body = json ?: ""
                    fillRequestResult(holder, msg, start, System.currentTimeMillis())
                    RequestTracker.commitApiRequest()
                }
            }

            throw e
        }
    }
}
