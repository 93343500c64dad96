/*
 * Retrofit service that posts the request body and returns a Call wrapping HiResponse<UserInfo>
 * for the user's basic info; it carries the MustLogin marker.
 */
package com.cytavel.userbundle.business.vip

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.model.api.UserInfoRequest
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserInfoApi {

    /**
     * 用户基本信息
     */
    @POST
    @MustLogin
    fun fetchUserInfo(@Body request: UserInfoRequest): Call<HiResponse<UserInfo>>


}
