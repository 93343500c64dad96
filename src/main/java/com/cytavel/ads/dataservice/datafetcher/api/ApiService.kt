/*
 * Declares the Retrofit endpoints the ad data service calls. Loading ads and reporting exposure
 * are suspending calls that return a HiResponse directly. File download and feedback reporting
 * instead return a Call that the caller must execute or enqueue itself, and the download takes its
 * full URL at call time.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    //加载广告
    @POST
    suspend fun loadAds(@Body request: HBAdRequest): HiResponse<HBAdContent>

    //上报
    @POST
    suspend fun reportExposure(@Body reporetRequest: ReportRequest): HiResponse<Any>

    /**
     * 同步请求的
     */
    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl:String): Call<ResponseBody>

    /**
     * Unlike reportExposure, this is not suspending: nothing is sent until the returned Call is
     * executed or enqueued.
     */
    @POST
    fun reportFeedback(@Body request: ReportFeedbackRequest): Call<HiResponse<Any>>
}
