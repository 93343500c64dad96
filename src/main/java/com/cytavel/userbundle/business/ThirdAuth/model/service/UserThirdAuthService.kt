/*
 * Retrofit interface for fetching and saving third-party authorization info; each method POSTs its
 * request object as the body and receives a HiResponse wrapping a nullable UserThirdAuthInfo.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserThirdAuthService {

    @POST
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest):
        Call<HiResponse<UserThirdAuthInfo?>>

    /**
     * Saving returns the same response type as the info lookup.
     */
    @POST
    fun saveUserThirdAuth(@Body request: UserThirdAuthSaveRequest):
        Call<HiResponse<UserThirdAuthInfo?>>

    /**
     * Same lookup as getUserThirdAuth, but returned as an RxJava Observable instead of a Retrofit
     * Call.
     */
    @POST
    fun getUserThirdAuthJava(@Body request: UserThirdAuthInfoRequest):
        Observable<HiResponse<UserThirdAuthInfo?>>

}
