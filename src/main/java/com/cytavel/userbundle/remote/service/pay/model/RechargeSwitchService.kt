/*
 * Retrofit interface, marked MustLogin, that POSTs a SwitchRequest body and emits the
 * HiResponse-wrapped SwitchResponse as an RxJava Observable.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RechargeSwitchService {

    @MustLogin
    @POST()
    fun getRechargeSwitch(@Body action:SwitchRequest):Observable<HiResponse<SwitchResponse>>

}
