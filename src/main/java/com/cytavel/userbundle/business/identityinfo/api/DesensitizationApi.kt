/*
 * Retrofit interface with one POST call that sends a GetUserInfoDesensitizationAction as the body
 * and returns the user's identity info inside a HiResponse.
 */
package com.cytavel.userbundle.business.identityinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DesensitizationApi {
    @POST
    fun getDesensitizedInfo(@Body action: GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}
