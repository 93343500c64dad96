/*
 * Retrofit interface with two POST calls: one fetches the slide captcha images and the other
 * submits the slide result. Each returns a Call of HiResponse, which SwipeCaptchaHelper suspends
 * on with awaitHiResponse.
 */
package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3ResultInfo
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SwipeCaptchaService {
    @POST
    fun getSwipeCaptcha(@Body req: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun sendCodeV3(@Body reqInfo: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>
}
