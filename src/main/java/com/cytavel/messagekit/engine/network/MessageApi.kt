package com.cytavel.messagekit.engine.network

import com.cytavel.messagekit.engine.network.request.HLClickMessageRequest
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageApi {
    /**
     * Reports the messages the user tapped.
     */
    @POST
    fun sendClickMessage(@Body request: HLClickMessageRequest): Observable<HiResponse<Any>>
}
