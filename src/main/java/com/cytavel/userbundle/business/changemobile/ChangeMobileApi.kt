/*
 * Declares the Retrofit HTTP calls for changing or binding an account's mobile number, each
 * sending its action object as the POST body and getting back a HiResponse envelope. The two
 * validity checks return RxJava Observables that run on subscription. The four bind and notice
 * calls return Calls that yield LoginInfo, which callers run with an await helper.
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

interface ChangeMobileApi {

    @POST
    @MustLogin
    fun checkChangeMobileValid(@Body action: ChangeMobileValidAction):
            Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun validateChangeMobile(@Body action: ChangeMobileValidateAction):
            Observable<HiResponse<Any>>

    @POST
    fun bindPhoneNumber(@Body action: AccountBindPhoneNumber):
            Call<HiResponse<LoginInfo>>

    @POST
    fun bindMobileOffline(@Body action: BindMobileForOffLineAction):
            Call<HiResponse<LoginInfo>>

    /**
     * Used by ChangeMobileBindPresenter.submitBind; its LoginInfo data also carries face-check and
     * conflict fields read for codes 6005 and 7003.
     */
    @POST
    @MustLogin
    fun bindNewMobile(@Body action: ChangeMobileBindAction):
            Call<HiResponse<LoginInfo>>

    @POST
    fun cancelRebindNotice(@Body action: NewCancelRebindNoticeAction):
            Call<HiResponse<LoginInfo>>
}
