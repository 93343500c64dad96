package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo

import io.reactivex.z

import retrofit2.b_2
import retrofit2.http.Body
import retrofit2.http.POST

interface UserThirdAuthService {

    /**
     * Info and save both return UserThirdAuthInfo, and the payload may be null.
     */
    @POST
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest):
        b_2<HiResponse<UserThirdAuthInfo?>>

    @POST
    fun saveUserThirdAuth(@Body request: UserThirdAuthSaveRequest):
        b_2<HiResponse<UserThirdAuthInfo?>>

    /**
     * Takes the same request as getUserThirdAuth; only the returned wrapper type differs.
     */
    @POST
    fun getUserThirdAuthJava(@Body request: UserThirdAuthInfoRequest):
        z<HiResponse<UserThirdAuthInfo?>>

}
