/*
 * Declares the account-related network calls as a Retrofit interface, where each method takes one
 * request object as the POST body and yields its result wrapped in HiResponse. Every method
 * carries @MustLogin, and @POST gives no path; the request classes, such as
 * RedEnvelopeWithdrawRequest with its ActionValue annotation, carry an action name instead. A
 * returned Call does nothing until the caller executes or enqueues it, while deleteAccount hands
 * back an RxJava Observable.
 */
package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeListBean
import com.cytavel.userbundle.business.account.model.entity.UserBindAliPayPreVerifyInfo
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountData
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAccountService {

    /**
     * Payload is a UserAccountInfoBean describing the account behind the bound card.
     */
    @MustLogin
    @POST
    fun getBindingCardAccountInfo(
            @Body request: GetAccountBindCardInfoRequest
    ): Call<HiResponse<UserAccountInfoBean>>

    /**
     * Payload is a UserAccountTypeListBean listing the account types that can be added.
     */
    @MustLogin
    @POST
    fun getAddAccountList(
            @Body request: GetAccountTypeListRequest
    ): Call<HiResponse<UserAccountTypeListBean>>

    /**
     * The payload type, PrizeAwardEntity, comes from the clip package rather than the account
     * entities.
     */
    @MustLogin
    @POST
    fun getHomepagePrizeAward(
            @Body request: HomepagePrizeAwardRequest
    ): Call<HiResponse<PrizeAwardEntity>>

    /**
     * Only deleteAccount returns Observable rather than Call, so its callers cannot share handling with the
     * other methods.
     */
    @MustLogin
    @POST
    fun deleteAccount(
            @Body request: DeleteAccountRequest
    ): Observable<HiResponse<EmptyData>>

    /**
     * The payload is EmptyData, so the outcome can only be read from the HiResponse wrapper.
     */
    @MustLogin
    @POST
    fun redEnvelopeWithdraw(
            @Body request: RedEnvelopeWithdrawRequest
    ): Call<HiResponse<EmptyData>>

    /**
     * As with redEnvelopeWithdraw, the payload is EmptyData, so the binding outcome lives only in
     * the HiResponse wrapper.
     */
    @MustLogin
    @POST
    fun bindCard(
            @Body request: BindCardRequest
    ): Call<HiResponse<EmptyData>>

    /**
     * Payload is a UserPayAccountData holding the channels an account can be bound through.
     */
    @MustLogin
    @POST
    fun getBindAccountChannelList(
            @Body request: GetBindAccountChannelListRequest
    ): Call<HiResponse<UserPayAccountData>>

    /**
     * Payload is a UserBindAliPayPreVerifyInfo holding the Alipay pre-verify data.
     */
    @MustLogin
    @POST
    fun getBindAliPayPreVerifyInfo(
            @Body request: BindAliPayPreVerifyRequest
    ): Call<HiResponse<UserBindAliPayPreVerifyInfo>>
}
