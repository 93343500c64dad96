/*
 * Retrofit API for real-name certification and Alipay binding. Every method POSTs an action object
 * as its body and is marked @MustLogin, and no @POST carries a path. Results come wrapped in
 * HiResponse, mostly as RxJava Observables.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.AutonymAction
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.AutonymRenameAction
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.api.NewAutonymAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AliService {

    /**
     * Sends an optional Alipay code and source; the response payload is typed Any.
     */
    @POST
    @MustLogin
    fun aliCheck(@Body autonymAction: AutonymAlipayAction): Observable<HiResponse<Any>>
    
    /**
     * Same request as aliCheck, but returned as a Call, so the caller chooses execute() or
     * enqueue(); execute() blocks the calling thread.
     */
    @POST
    @MustLogin
    fun aliCheck1(@Body autonymAction: AutonymAlipayAction): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun autonymRename(@Body action: AutonymRenameAction): Observable<HiResponse<Any>>

    /**
     * BindAliPayIdAction sends thirdPowerCode "1" unless the caller passes another value.
     */
    @POST
    @MustLogin
    fun bindAlipayAuthId(@Body action: BindAliPayIdAction): Observable<HiResponse<Any>>

    /**
     * One of only two methods with a typed payload, here CertstatusInfo.
     */
    @POST
    @MustLogin
    fun certStatus(@Body action: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>


    @POST
    @MustLogin
    fun confirmSysCheck(@Body action: ConfirmAutonymAuthAction): Observable<HiResponse<Any>>


    /**
     * The other typed payload, LoginFaceAuthInfo.
     */
    @POST
    @MustLogin
    fun getUserFaceAuthInfo(@Body action: UserFaceAuthInfoNeedLoginAction):Observable<HiResponse<LoginFaceAuthInfo>>

    /**
     * Uses AutonymAction, the user.certificate.sysCheck action, whereas sysCheck sends
     * NewAutonymAction for sysCheckV2.
     */
    @POST
    @MustLogin
    fun oldSysCheck(@Body autonymAction: AutonymAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun renameConfirmSysCheck(@Body action: RenameConfirmAutonymAuthAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun sysCheck(@Body action: NewAutonymAction): Observable<HiResponse<Any>>
}
