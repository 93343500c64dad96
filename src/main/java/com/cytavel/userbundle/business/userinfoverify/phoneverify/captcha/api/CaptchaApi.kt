package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Phone verification: send the SMS code (with the image captcha text when the server asked for
 * one), fetch a new image captcha, and check the code the user typed.
 */
interface CaptchaApi {
    @POST
    fun getCaptcha(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun getImageCaptcha(@Body request: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun checkPhoneCode(@Body action: CheckPhoneCodeAction): Observable<HiResponse<Any>>
}
