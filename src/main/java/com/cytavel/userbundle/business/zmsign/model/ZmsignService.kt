package com.cytavel.userbundle.business.zmsign.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPasswordPaySignRequest
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPasswordPayUnSignRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Alipay no-password pay: sign (the answer is the sign string handed to Alipay) and unsign.
 */
interface ZmsignService {

    @MustLogin
    @POST
    fun sign(@Body request: AliNoPasswordPaySignRequest): Observable<HiResponse<String>>

    @MustLogin
    @POST
    fun unSign(@Body request: AliNoPasswordPayUnSignRequest): Observable<HiResponse<Any>>
}
