/*
 * Declares the Retrofit service that fetches and acts on operation dialogs: the gift-package
 * action dialog, three variants of the falling red packet dialog, claiming the two kinds of red
 * packet, and sharing a red packet. Every method is a POST that sends its request object as the
 * body and is marked @MustLogin. Each returns a Call wrapping HiResponse, so the caller decides
 * how to run it; ActionOperation gets an instance from AdvertNetClient.getMarketingService and
 * suspends on it with awaitHiResponse.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.NewRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RecieveNewRedPackageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.ShareRedpacketBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The three red packet dialog fetches all decode into FallRedPacketInfo, and so does claiming the
 * new version. Claiming the old version yields HiResponse<Any>, so that caller gets no typed
 * payload and can only use the response status.
 */
interface OperationDialogApi {

    /**
     * 拆礼包的运营弹框
     */
    @POST
    @MustLogin
    fun getActionDialog(@Body request: ActionDialogRequest): Call<HiResponse<ActionDialogInfo>>


    /**
     * 天降红包抵用券
     */

    @POST
    @MustLogin
    fun getFallRedPacketDialog(@Body request: FallRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    /**
     * 天降红包活动版本
     */

    @POST
    @MustLogin
    fun getFallRedPacketActivityDialog(@Body request: FallRedPacketDialogActivityRequest): Call<HiResponse<FallRedPacketInfo>>




    /**
     * 新版天降红包
     */

    @POST
    @MustLogin
    fun getNewRedPacketDialog(@Body request: NewRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    /**
     * 领取天降红包抵用券
     */

    @POST
    @MustLogin
    fun receiveFallRedPacket(@Body request: ReceiveFallRedRacketRequest):Call<HiResponse<Any>>

    /**
     * 领取新版天降红包
     */

    @POST
    @MustLogin
    fun receiveNewRedPacket(@Body request: RecieveNewRedPackageRequest): Call<HiResponse<FallRedPacketInfo>>



    /**
     * 分享红包
     */

    @POST
    @MustLogin
    fun shareRedPacket(@Body request: ShareRedPacketRequest):Call<HiResponse<ShareRedpacketBean>>


}
