/*
 * Declares the Retrofit endpoints for balance and withdraw details, real-name checks and detail
 * URLs. Each method posts its action object as the JSON body and gets back a HiResponse wrapper.
 * Each is marked @MustLogin.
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

interface BalanceService {
    /**
     * 获取余额详情
     */
    @MustLogin
    @POST
    fun getBalanceDetail(@Body action: BalanceDetailAction
    ): Observable<HiResponse<BalanceDetailEntity>>

    /**
     * 校验实名认证状态
     */
    @MustLogin
    @POST
    fun checkAuthentication(@Body action: CheckAuthenticationAction
    ): Observable<HiResponse<CheckAuthenticationEntity>>

    /**
     * Same withdraw-detail request as getWithdrawDetailCall, but returned as an RxJava Observable.
     */
    @MustLogin
    @POST
    fun getWithdrawDetail(@Body action: WithdrawDetailAction
    ): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * Returns a plain Retrofit Call, so callers can execute or enqueue the withdraw-detail request
     * without RxJava.
     */
    @MustLogin
    @JvmSuppressWildcards
    @POST
    fun getWithdrawDetailCall(@Body action: WithdrawDetailAction
    ): Call<HiResponse<WithdrawDetailEntity>>

    @MustLogin
    @JvmSuppressWildcards
    @POST
    fun getDetailUrl(@Body action: GetDetailUrlAction): Observable<HiResponse<List<DetailUrlData>>>
}
