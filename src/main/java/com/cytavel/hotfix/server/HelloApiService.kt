package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.networking.http.core.ServiceProvider2
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The hotfix server, reached at the server url of the hotfix config.
 */
internal interface HelloApiService {

    @POST
    fun checkHotFix(@Body request: CheckHotFixReq): Call<HiResponse<PatchInfo>>

    @POST
    fun updateHotFix(@Body request: UpdateHotFixReq): Call<HiResponse<PatchInfo>>
}

internal fun buildRetrofit(): Retrofit = HttpClient.createService(object : ServiceProvider2() {
    override fun onTestFailed() {
    }

    override fun url(): String = HelloHotFix.config.serverUrl
})

internal fun buildOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .build()
