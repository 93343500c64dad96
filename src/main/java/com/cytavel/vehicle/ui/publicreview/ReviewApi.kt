/*
 * Declares the Retrofit service behind ReviewRepository for fetching review info and submitting a
 * chosen review. There is a general pair of calls and a second pair for the eco taxi business
 * type. Each call posts its typed request object as the body and wraps the reply in HiResponse.
 * Lookups return ReviewInfoEntity, while submissions carry no typed payload.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Instances come from ReviewRepository.getApi, which creates one per business type and caches it.
 */
interface ReviewApi {
    /**
     * 公共服务评价接口-获取信息
     */
    @MustLogin
    @POST
    fun postGetReviewInfo(@Body request: GetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    /**
     * 公共服务评价接口-选择评价
     */
    @MustLogin
    @POST
    fun postOptReviewInfo(@Body request: OptReviewInfoRequest): Call<HiResponse<Any?>>

    /**
     * 公共服务评价接口-获取信息-生态打车
     */
    @MustLogin
    @POST
    fun postEcoGetReviewInfo(@Body request: EcoGetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    /**
     * 公共服务评价接口-选择评价-生态打车
     */
    @MustLogin
    @POST
    fun postEcoOptReviewInfo(@Body request: EcoOptReviewInfoRequest): Call<HiResponse<Any?>>
}
