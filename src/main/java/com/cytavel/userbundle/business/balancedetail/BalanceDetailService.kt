/*
 * Declares the Retrofit POST calls of the balance-detail feature: detail URLs, balance detail, an
 * authentication check and withdraw detail. Each method takes an action object as the request body
 * and wraps its result in HiResponse. No @POST names a path, and every method carries @MustLogin.
 */
package com.cytavel.userbundle.business.balancedetail

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface BalanceDetailService {
    @POST
    @MustLogin
    @JvmSuppressWildcards
    fun getDetailUrl(@Body action: GetDetailUrlAction): Observable<HiResponse<List<DetailUrlData>>>

    @POST
    @MustLogin
    fun getBalanceDetail(@Body action: BalanceDetailAction): Observable<HiResponse<BalanceDetailEntity>>

    @POST
    @MustLogin
    fun checkAuthentication(@Body action: CheckAuthenticationAction): Observable<HiResponse<CheckAuthenticationEntity>>

    @POST
    @MustLogin
    fun getWithdrawDetail(@Body action: WithdrawDetailAction): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * This sends the same request as getWithdrawDetail but returns a Call, so the caller chooses
     * between execute and enqueue instead of subscribing to an Observable.
     */
    @POST
    @MustLogin
    fun getWithdrawDetailCall(@Body action: WithdrawDetailAction): Call<HiResponse<WithdrawDetailEntity>>
}
