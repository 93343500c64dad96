/*
 * Declares the Retrofit contract for the six face-auth calls: agreement fetch and submit, the two
 * app inits, the auth callback and the process query. Each method sends its request object as the
 * POST body. Each returns an unexecuted Call whose payload is wrapped in HiResponse. The
 * repository executes these calls, and the provider binds the same interface to either gateway.
 */
package com.cytavel.facebundle.api.endpoint

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FaceAuthEndpoint {

    /**
     * Only the Call is built here; nothing goes over the network until the repository awaits it.
     */
    @POST
    fun postAuthAgreement(
        @Body request: AuthAgreementRequest,
    ): Call<HiResponse<AuthAgreementResp>>

    @POST
    fun postAntInit(
        @Body request: AuthAppAntInitRequest,
    ): Call<HiResponse<AuthAppAntInitResp>>

    @POST
    fun postVolcInit(
        @Body request: AuthAppVolcInitRequest,
    ): Call<HiResponse<AuthAppVolcInitResp>>

    /**
     * This one declaration serves both the repository's hitch request and its platform request.
     * Changing it therefore affects both gateways.
     */
    @POST
    fun postAuthCallback(
        @Body request: AuthCallbackRequest,
    ): Call<HiResponse<AuthCallbackData>>

    @POST
    fun postAuthProcess(
        @Body request: AuthProcessRequest,
    ): Call<HiResponse<AuthProcessResp>>

    /**
     * The body is serialized by whatever converter the gateway's Retrofit instance carries, and so
     * is the HiResponse reply.
     */
    @POST
    fun postSubmitAgreement(
        @Body request: SubmitAgreementRequest,
    ): Call<HiResponse<AuthAgreementSubmitResp>>
}
