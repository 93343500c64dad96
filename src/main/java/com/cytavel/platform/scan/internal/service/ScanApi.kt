/*
 * Retrofit declarations for the scan endpoints. Each one is a POST whose body is the given request
 * object. getResult and checkBikeNo return RxJava Observables. The scan-event and publicity
 * methods return Retrofit Calls, which do nothing until the caller executes or enqueues them.
 */
package com.cytavel.platform.scan.internal.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.platform.scan.internal.publicity.api.request.CloseTopPublicityRequest
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ScanApi {
    /**
     * Only this endpoint is marked MustLogin.
     */
    @MustLogin
    @POST
    fun getResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult>>

    @POST
    fun checkBikeNo(@Body request: CheckBikeNoAction): Observable<HiResponse<CheckBikeNo>>

    /**
     * The payload type is Any?, so callers can check only the HiResponse envelope.
     */
    @POST
    fun postScanEvent(@Body request: ScanEventRequest): Call<HiResponse<Any?>>

    @POST
    fun closeTopPublicity(@Body request: CloseTopPublicityRequest): Call<HiResponse<Any?>>

    @POST
    fun getTopPublicity(@Body request: TopPublicityRequest): Call<HiResponse<PublicityEntity>>

}
