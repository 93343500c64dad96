/*
 * Declares the single user-auth call, built by SKNetService on the SK_BUSINESS client; it posts
 * the action as the body and returns a Call wrapping SKUserAuthData.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.model.api.SKUserAuthAction
import com.hello.skrecharge.business.common.model.entity.SKUserAuthData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SKUserAuthService {
    @POST
    fun postUserAuth(@Body action: SKUserAuthAction): Call<HiResponse<SKUserAuthData>>
}
