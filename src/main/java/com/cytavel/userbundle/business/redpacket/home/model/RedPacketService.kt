/*
 * Declares the Retrofit endpoints for the red packet screen. Each method POSTs its request object
 * as the body and is marked MustLogin, so it belongs to a logged-in session. Four methods return a
 * Call that the caller must enqueue or execute, while getBankDepositInfo returns an RxJava
 * Observable instead. Every response is wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.redpacket.home.model

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketSourceRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketToBalanceRequest
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketWithdrawDetailRequest
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketInfo
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RedPacketService {
    @MustLogin
    @POST
    fun getRedPacketInfo(@Body request: RedPacketRequest): Call<HiResponse<RedPacketInfo>>

    @MustLogin
    @POST
    fun getRedPacketWithdrawDetail(@Body request: RedPacketWithdrawDetailRequest): Call<HiResponse<RedPacketWithdrawDetailEntity>>

    @MustLogin
    @POST
    fun transferToBalance(@Body request: RedPacketToBalanceRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun getRedPacketSourceInfo(@Body request: RedPacketSourceRequest): Call<HiResponse<String>>

    /**
     * Sends the same request type as getRedPacketSourceInfo but returns an Observable instead of a Call.
     */
    @MustLogin
    @POST
    fun getBankDepositInfo(@Body request: RedPacketSourceRequest): Observable<HiResponse<String>>
}
