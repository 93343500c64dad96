/*
 * Talks to the hotfix server through one Retrofit service. fetchPatchInfo asks synchronously for
 * the patch info of a release and returns it to the caller, while uploadHotfixInfo reports a
 * tracking event asynchronously and only logs the outcome. Both build their request from the same
 * device and build properties read from HelloHotFix.config.props. The Retrofit instance and the
 * service are each created lazily on first use.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils2
import com.tencent.tinker.lib.util.TinkerLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

internal object HelloDataRepo {

    private const val TAG = "Tinker.HelloApiServer"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build the Retrofit instance
     * only once.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy { buildRetrofit() }
    private val retrofit: Retrofit by retrofitLazy

    /**
     * The first access to the service also forces creation of retrofit, through its own lazy
     * delegate.
     */
    private val helloApiServiceLazy: Lazy<HelloApiService> = lazy { retrofit.create(HelloApiService::class.java) }
    private val helloApiService: HelloApiService by helloApiServiceLazy

    /**
     * Blocks the calling thread until the server answers. It returns the data only when the HTTP
     * status is 2xx and the body reports success, and otherwise returns null after logging the
     * request.
     */
    fun fetchPatchInfo(releaseId: String): PatchInfo? {
        val components = HelloHotFix.config.props
        val checkHotFixReq = CheckHotFixReq(
            components.channel,
            releaseId,
            components.imei,
            components.buildCode,
            components.userId,
            components.systemCode
        )
        // Retrofit's execute() throws on transport failure, so network errors reach the caller as
        // exceptions, not as a null result.
        val result = helloApiService.checkHotFix(checkHotFixReq).execute()
        return if (result.isSuccessful) {
            val resp = result.body()
            if (resp != null && resp.isSuccess()) {
                val patchInfo = resp.data

                TinkerLog.i(
                    TAG,
                    "补丁信息获取成功: ${JsonUtils2.toJson(patchInfo)}"
                )

                patchInfo
            } else {
                TinkerLog.w(
                    TAG,
                    "补丁信息获取失败: request = ${JsonUtils2.toJson(checkHotFixReq)}\nresponse = $resp"
                )
                null
            }
        } else {
            TinkerLog.w(
                TAG,
                "补丁信息Http请求异常, request = ${JsonUtils2.toJson(checkHotFixReq)}\nresponse = $result"
            )
            null
        }
    }

    /**
     * Returns as soon as the call is queued; the caller never learns whether the report reached
     * the server.
     */
    fun uploadHotfixInfo(event: DiTingTrackEvent) {
        val components = HelloHotFix.config.props
        val req =
            UpdateHotFixReq(
                components.channel,
                event.releaseId,
                components.imei,
                components.buildCode,
                components.userId,
                components.systemCode
            )
        // type and message are not constructor parameters, so they are set on the request after it
        // is built.
        req.type = event.type
        req.message = event.message
        helloApiService.updateHotFix(req)
            .enqueue(object : Callback<HiResponse<PatchInfo>> {
                // Retrofit calls this for every HTTP response, including non-2xx ones; for those,
                // body() is null and the failure branch logs.
                override fun onResponse(
                    call: Call<HiResponse<PatchInfo>>,
                    response: Response<HiResponse<PatchInfo>>
                ) {
                    val result = response.body()
                    if (result != null && result.isSuccess()) {
                        TinkerLog.i(
                            TAG,
                            "updateHotfix成功: ${JsonUtils2.toJson(result.data)}"
                        )
                    } else {
                        TinkerLog.w(
                            TAG,
                            "updateHotfix失败: request = ${JsonUtils2.toJson(req)}\nresponse = $result"
                        )
                    }
                }

                // Reached only when no usable response arrives, for example on a connection error;
                // the request is serialized here only for the log.
                override fun onFailure(
                    call: Call<HiResponse<PatchInfo>>,
                    t: Throwable
                ) {
                    val request = JsonUtils2.toJson(req)
                    t.printStackTrace()
                    TinkerLog.w(
                        TAG,
                        "updateHotfix Http请求异常, request = $request\n$t"
                    )
                }
            })
    }
}
