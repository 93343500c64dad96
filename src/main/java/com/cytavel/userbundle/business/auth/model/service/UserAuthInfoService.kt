/*
 * Declares Retrofit POST endpoints for the user auth-code flow: fetching auth info, allowing
 * authorization, and binding an open id. Each method returns a Call that has not run yet, so the
 * caller must enqueue or execute it.
 */
package com.cytavel.userbundle.business.auth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.model.api.BindBaiChuanOpenIdRequest
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAuthInfoService {

    /**
     * Every method returns the same nullable HiResponse<UserAuthCodeInfo?>, so callers must check
     * both the response and its data for null.
     */
    @POST
    @MustLogin
    fun getUserAuthInfoRequest(@Body request: GetUserAuthCodeRequest?): Call<HiResponse<UserAuthCodeInfo?>?>?

    @POST
    @MustLogin
    fun userAuthRequest(@Body request: UserAllowAuthRequest?): Call<HiResponse<UserAuthCodeInfo?>?>?

    @POST
    @MustLogin
    fun bindBCOpenId(@Body request: BindBaiChuanOpenIdRequest?): Call<HiResponse<UserAuthCodeInfo?>?>?
}
