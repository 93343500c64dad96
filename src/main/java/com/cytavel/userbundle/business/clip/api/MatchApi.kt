/*
 * Retrofit endpoint that posts a MatchModelApi body and returns a Call of HiResponse<MatchEntity>,
 * which PinCodeChecker awaits.
 */
package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MatchApi {

    @POST
    fun postMatch(@Body matchModelApi: MatchModelApi): Call<HiResponse<MatchEntity>>

}
