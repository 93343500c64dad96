/*
 * Declares the Retrofit calls behind the feedback feature: submitting advice, listing business
 * categories, fetching one category's detail, and uploading an image. Each call is a POST with a
 * request-object body, is marked MustLogin, and returns a HiResponse envelope.
 */
package com.cytavel.userbundle.business.feedback.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.model.entity.UploadResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface FeedBackService {
    @MustLogin
    @POST
    fun postAdvice(@Body request: FeedBackNewRequest): Call<HiResponse<Any?>>

    /**
     * The BizEntity list returned here is what the selection page shows.
     */
    @MustLogin
    @POST
    fun getBusiness(@Body request: GetBusinessRequest): Call<HiResponse<List<BizEntity>>>

    @MustLogin
    @POST
    fun getBusinessDetail(@Body request: GetBusinessDetail): Call<HiResponse<BizEntity>>


    /**
     * The UploadResult comes back inside the HiResponse envelope like the other calls.
     */
    @MustLogin
    @POST
    fun uploadImg(@Body request: FeedbackUploadRequest): Call<HiResponse<UploadResult>>
}
