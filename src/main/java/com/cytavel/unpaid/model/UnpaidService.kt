/*
 * Retrofit interface with two POST calls that require login; each sends its request as the body
 * and returns a Call wrapping HiResponse<UnPaidInfo>.
 */
package com.cytavel.unpaid.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.request.ConfirmProductRequest
import com.cytavel.unpaid.model.request.PayedAndRecommondRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UnpaidService {

    /**
     * The Call is not sent until the caller executes or enqueues it.
     */
    @MustLogin
    @POST
    fun checkUnpaidOrder(@Body request: PayedAndRecommondRequest): Call<HiResponse<UnPaidInfo>>

    //确认消费
    @MustLogin
    @POST
    fun confirmProduct(@Body request: ConfirmProductRequest): Call<HiResponse<UnPaidInfo>>
}
