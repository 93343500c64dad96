/*
 * Retrofit service that posts a GetSecurityPublicKeyAction as the body and returns an unstarted
 * Call, which the caller must execute or enqueue to get the key and token.
 */
package com.cytavel.securitykit.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityPubKeyInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SecurityKitService {

    @POST
    fun getPublicKey(@Body action: GetSecurityPublicKeyAction): Call<HiResponse<SecurityPubKeyInfo>>
}
