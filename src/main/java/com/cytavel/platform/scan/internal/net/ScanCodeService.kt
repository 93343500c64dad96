/*
 * Declares the scan feature's Retrofit POST calls, each sending one request object as the body.
 * checkBikeNo and fetchResult return RxJava Observables, while the other three return Calls that
 * the caller must execute or await.
 */
package com.cytavel.platform.scan.internal.net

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

interface ScanCodeService {

    /**
     * 检查车辆编号
     */
    @POST
    fun checkBikeNo(@Body request: CheckBikeNoAction): Observable<HiResponse<CheckBikeNo?>>


    /**
     * ScanBusinessPresenter.uploadScanEvent awaits this Call on the IO dispatcher and ignores the
     * response.
     */
    @POST
    fun scanEvent(@Body request:ScanEventRequest):Call<HiResponse<Any>>


    @POST
    fun topPublicity(@Body request: TopPublicityRequest): Call<HiResponse<PublicityEntity>>

    /**
     * Like scanEvent, the response payload is typed as Any, so callers get no typed data back.
     */
    @POST
    fun closeTopPublicity(@Body request: CloseTopPublicityRequest):Call<HiResponse<Any>>

    /**
     * 获取扫码结果
     */
    @MustLogin
    @POST
    fun fetchResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult?>>
}
