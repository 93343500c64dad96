/*
 * Retrofit interface for the two-step SMS login: one call asks the server to send a code, the
 * other logs in with it. Both suspend and return the server's wrapped response, whose code, msg
 * and data RequestRunner reads.
 */
package com.caltalor.business.login.net

import com.cytavel.networking.http.core.HiResponse
import com.caltalor.business.login.entity.SKLoginByDsData
import com.caltalor.business.login.entity.SKSendSmsForDsResult
import com.caltalor.business.login.entity.request.SKLoginByDsAction
import com.caltalor.business.login.entity.request.SKSendSmsForDsAction

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST
    suspend fun sendSmsForDs(@Body action: SKSendSmsForDsAction): HiResponse<SKSendSmsForDsResult>

    @POST
    suspend fun loginByDs(@Body action: SKLoginByDsAction): HiResponse<SKLoginByDsData>
}
