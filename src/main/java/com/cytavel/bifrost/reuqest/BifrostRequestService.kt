package com.cytavel.bifrost.reuqest

import com.cytavel.bifrost.reuqest.response.BifrostPreloadResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the preload decision call.
 */
interface BifrostRequestService {
    /**
     * The base URL itself is used, so the caller must supply the full endpoint as the base URL.
     */
    @POST(".")
    fun getPreloadList(@Body bifrostPreloadRequest: BifrostPreloadRequest?): Call<HiResponse<BifrostPreloadResponse>>

}
