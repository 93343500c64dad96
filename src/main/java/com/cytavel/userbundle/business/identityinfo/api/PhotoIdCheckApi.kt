/*
 * Retrofit interface with one POST call that sends a GetUserInfoPhotoIdAction as the body and
 * returns a Boolean result inside a HiResponse.
 */
package com.cytavel.userbundle.business.identityinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoPhotoIdAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PhotoIdCheckApi {
    @POST
    fun checkPhotoId(@Body action: GetUserInfoPhotoIdAction): Call<HiResponse<Boolean>>
}
