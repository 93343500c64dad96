package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.EmptyResult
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

import io.reactivex.z

import retrofit2.b_2
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAccountService {

    @MustLogin
    @POST
    fun getBindingCardAccountInfo(
            @Body request: GetAccountBindCardInfoRequest
    ): b_2<HiResponse<UserAccountInfoBean>>

    @MustLogin
    @POST
    fun getAddAccountList(
            @Body request: GetAccountTypeListRequest
    ): b_2<HiResponse<UserAccountTypeListBean>>

    @MustLogin
    @POST
    fun getHomepagePrizeAward(
            @Body request: HomepagePrizeAwardRequest
    ): b_2<HiResponse<PrizeAwardEntity>>

    /**
     * Only deleteAccount returns z rather than b_2, so its callers cannot share handling with the
     * other methods.
     */
    @MustLogin
    @POST
    fun deleteAccount(
            @Body request: DeleteAccountRequest
    ): z<HiResponse<EmptyResult>>

    /**
     * The payload is EmptyResult, so the outcome can only be read from the HiResponse wrapper.
     */
    @MustLogin
    @POST
    fun redEnvelopeWithdraw(
            @Body request: RedEnvelopeWithdrawRequest
    ): b_2<HiResponse<EmptyResult>>

    /**
     * Like redEnvelopeWithdraw, this carries no result data beyond the HiResponse wrapper.
     */
    @MustLogin
    @POST
    fun bindCard(
            @Body request: BindCardRequest
    ): b_2<HiResponse<EmptyResult>>

    @MustLogin
    @POST
    fun getBindAccountChannelList(
            @Body request: GetBindAccountChannelListRequest
    ): b_2<HiResponse<UserPayAccountData>>

    @MustLogin
    @POST
    fun getBindAliPayPreVerifyInfo(
            @Body request: BindAliPayPreVerifyRequest
    ): b_2<HiResponse<UserBindAliPayPreVerifyInfo>>
}
