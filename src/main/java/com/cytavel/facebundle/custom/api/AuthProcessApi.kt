/*
 * Posts the "bio.auth.process" action to the platform API with OkHttp and exposes the call as a
 * suspend function. requestAuthProcess takes the base request JSON, adds the action, chooses a URL
 * through getHostForEnv, enqueues the POST and suspends. AuthProcessCallback later resumes it with
 * a Gson-parsed HiAuthProcessResp or an exception. Every throwable along the way becomes a null
 * result. buildAuthProcessJson separately assembles a request string from the base JSON, a
 * transactionId and the extension info.
 */
package com.cytavel.facebundle.custom.api

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.facebundle.model.HiAuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import java.io.IOException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class AuthProcessApi {

    /**
     * Bridges OkHttp's asynchronous Callback to the coroutine continuation, resuming it once on
     * OkHttp's callback thread.
     */
    class AuthProcessCallback(
        private val continuation: CancellableContinuation<HiAuthProcessResp?>
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            Log.i("xxxx,", "e 23 is "+ e.message)
            // Network failures resume the continuation with the IOException, which
            // requestAuthProcess then catches and turns into null.
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            val responseBody = response.body()
            // The body can be read only once. A missing body gives a null string, which Gson
            // parses to a null response.
            val responseJson = responseBody?.string()
            Log.i("xxxx,", "responseJson is "+ responseJson)
            try {
                // Malformed JSON throws inside Gson and is passed on through resumeWithException.
                val resp = Gson().fromJson(responseJson, HiAuthProcessResp::class.java)
                continuation.resume(resp)
            } catch (t: Throwable) {
                Log.i("xxxx,", "79 e is "+ t.message)
                continuation.resumeWithException(t)
            }
        }
    }

    private fun buildApiUrl(host: String): String {
        return "https://$host/api"
    }

    fun getHostForEnv(envTag: String?): String {
        Log.i("xxxx,", "138 envTag is "+ envTag)
        // A null or empty tag selects the production host.
        if (envTag.isNullOrEmpty()) {
            return buildApiUrl("api.platform.example")
        }
        // Each known tag maps to its own host. "pro" and any unrecognised tag share the production
        // host.
        return when (envTag) {
            "dev" -> {
                buildApiUrl("newdev-api.platform.example")
            }
            "fat" -> {
                buildApiUrl("fat-api.platform.example")
            }
            "uat" -> {
                buildApiUrl("uat-api.platform.example")
            }
            "pre" -> {
                buildApiUrl("pre-api.platform.example")
            }
            "pro" -> {
                buildApiUrl("api.platform.example")
            }
            else -> {
                buildApiUrl("api.platform.example")
            }
        }
    }

    suspend fun requestAuthProcess(transactionId: String?, baseNetJson: String?): HiAuthProcessResp? {
        return try {
                // If baseNetJson cannot be parsed, an exception is thrown before any request is
                // sent and the catch below returns null.
                val req = JSON.parseObject(baseNetJson)
                req["action"] = "bio.auth.process"
                val jsonReq = req.toJSONString()
                suspendCancellableCoroutine<HiAuthProcessResp?> { continuation ->
                    val JSON = MediaType.parse("application/json; charset=utf-8")
                    // A new client is created for every call.
                    val client = OkHttpClient()
                    val platformUrl = getHostForEnv(transactionId)
                    Log.i("xxxx,", "platformUrl is "+ platformUrl)
                    val requestBody: RequestBody = RequestBody.create(JSON, jsonReq)
                    val call = client.newCall(
                        Request.Builder()
                            .header("connection", "keep-alive")
                            .header("Content-Type", "application/json")
                            .header("Content-Encoding", "gzip")
                            .header("Is-Content-Encoded", "true")
                            .header("Accept-Charset", "utf-8")
                            .url(platformUrl)
                            .post(requestBody)
                            .build())
                    // enqueue returns at once. The coroutine stays suspended until
                    // AuthProcessCallback resumes it.
                    call.enqueue(AuthProcessCallback(continuation))
                }
            } catch (throwable: Throwable) {
                Log.i("xxxx,", "e 34 is "+ throwable.message)
                null
            }
    }

    /**
     * Parses baseNetJson, sets transactionId and extInfo on it and serializes the result again.
     * Input that fastjson cannot parse throws to the caller.
     */
    fun buildAuthProcessJson(transactionId: String?, baseNetJson: String?, extInfo: AuthProcessExtInfo): String {
        val baseNetInfo = JSON.parseObject(baseNetJson)
        baseNetInfo["transactionId"] = transactionId
        val extInfoJson = JSONObject()
        extInfoJson["videoStr"] = extInfo.videoStr
        extInfoJson["userEncryptAESKey"] = extInfo.userEncryptAESKey
        baseNetInfo["extInfo"] = extInfo
        return baseNetInfo.toJSONString()
    }
}
