/*
 * Declares the Retrofit endpoints for checking, validating, binding and changing a user's mobile
 * number. Each method posts its action object as the request body and gets back a HiResponse
 * envelope. The two checks return RxJava Observables for subscribing. The rest return a Call that
 * a coroutine can await, as ChangeBindMobileImpl does with changeMobileBind.
 */
package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ChangeMobileService {

    /**
     * Both validity checks type their payload as Any, so no structured data is declared for what
     * they return.
     */
    @MustLogin
    @POST
    fun checkChangeMobileValid(@Body action: ChangeMobileValidAction): Observable<HiResponse<Any>>

    @MustLogin
    @POST
    fun validateChangeMobile(@Body action: ChangeMobileValidateAction): Observable<HiResponse<Any>>

    @POST
    fun bindPhoneNumber(@Body action: AccountBindPhoneNumber): Call<HiResponse<LoginInfo>>

    @POST
    fun bindMobileForOffline(@Body action: BindMobileForOffLineAction): Call<HiResponse<LoginInfo>>

    @MustLogin
    @POST
    fun changeMobileBind(@Body action: ChangeMobileBindAction): Call<HiResponse<LoginInfo>>

    @POST
    fun cancelRebindNotice(@Body action: NewCancelRebindNoticeAction): Call<HiResponse<LoginInfo>>
}
