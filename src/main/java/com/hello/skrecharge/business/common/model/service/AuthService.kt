/*
 * Declares one POST call that sends an SKUserAuthAction body and returns an unexecuted Call, so
 * the caller decides whether to execute or enqueue it.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.model.api.SKUserAuthAction
import com.hello.skrecharge.business.common.model.entity.SKUserAuthData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {

    @POST
    fun userAuth(@Body action: SKUserAuthAction?): Call<HiResponse<SKUserAuthData?>?>
}
