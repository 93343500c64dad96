package com.cytavel.userbundle.business.withdrawal.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserWithdrawalService {

    /** Checks the ID number the user typed before a balance withdrawal. */
    @MustLogin
    @POST
    fun verifyUserInfo(@Body request: VerifyUserInfoRequest): Call<HiResponse<VerifyResult>>

    data class VerifyResult(
        var verifyResult: Boolean = false,
        var errorMsg: String? = null
    )
}
