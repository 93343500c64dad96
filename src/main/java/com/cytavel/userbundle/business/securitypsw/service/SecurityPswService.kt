/*
 * Retrofit API for three security-password calls: changing it with the old and new password,
 * saving a new one, and retrieving it by mobile number and code. Each call posts its action object
 * as the request body and carries MustLogin.
 */
package com.cytavel.userbundle.business.securitypsw.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SecurityPswService {

    @MustLogin
    @POST
    fun modifySecurityPsw(@Body action: ModifySecurityPSWAction): Call<HiResponse<UserEntityVerify>>

    @MustLogin
    @POST
    fun setSecurityPsw(@Body action: SetSecurityPSWAction): Call<HiResponse<Boolean>>

    @MustLogin
    @POST
    fun retrievePassword(@Body putPswAction: RetrievePasswordRequest): Call<HiResponse<UserEntityVerify>>


}
