/*
 * Retrofit interface for the account deletion requests. Every method is a POST that sends its
 * action object as the JSON body. The check and submit calls return a Call to be run by the
 * caller, while the init and select checks return RxJava Observables. Every method except the last
 * carries the MustLogin marker.
 */
package com.cytavel.userbundle.business.deleteaccount

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountApi {
    @MustLogin
    @POST
    fun checkAccountDelete(@Body action: DeleteAccountCheckAction): Call<HiResponse<DeleteAccountCheckResult>>

    @MustLogin
    @POST
    fun initCheck(@Body checkInitAction: DeleteAccountCheckInitAction?): Observable<HiResponse<UserDeleteCheckBean>>

    @MustLogin
    @POST
    fun selectCheck(@Body selectAction: DeleteAccountSelectAction): Observable<HiResponse<UserAccountIdentityCheck>>



    @MustLogin
    @POST
    fun submitOffDelete(@Body offAction: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>


    /**
     * Same request and response types as submitOffDelete but without the MustLogin marker, for use
     * where that marker must not apply.
     */
    @POST
    fun submitOffDeleteWithoutLogin(@Body offAction: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>



}
