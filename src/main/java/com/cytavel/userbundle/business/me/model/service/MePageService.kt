/*
 * Retrofit declarations for the data on this page. Each method POSTs one request object as the
 * JSON-style body and returns a Call wrapping HiResponse of the matching entity. The caller must
 * execute or enqueue that Call before any request is sent. Each method except getPageInfo carries
 * @MustLogin. The entity defaultData builders elsewhere in this package supply local fallback
 * values for headers and energy.
 */
package com.cytavel.userbundle.business.me.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.me.model.api.GameInfoRequest
import com.cytavel.userbundle.business.me.model.api.MeAntPointRequest
import com.cytavel.userbundle.business.me.model.api.MeHeaderInfoRequest
import com.cytavel.userbundle.business.me.model.api.MePageInfoRequest
import com.cytavel.userbundle.business.me.model.api.MineInfoRequest
import com.cytavel.userbundle.business.me.model.api.RecentGameInfoRequest
import com.cytavel.userbundle.business.me.model.api.VipRemindInfoRequest
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.model.entity.RecentGameResp
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MePageService {

    @MustLogin
    @POST
    fun getHeaderInfo(@Body meHeaderInfoRequest: MeHeaderInfoRequest): Call<HiResponse<MeHeaderInfo>>

    @POST
    fun getPageInfo(@Body mePageInfoRequest: MePageInfoRequest): Call<HiResponse<MePageInfo>>

    @MustLogin
    @POST
    fun getVipRemindInfo(@Body vipRemindInfoRequest: VipRemindInfoRequest): Call<HiResponse<MeVipInfo>>

    /**
     * The name geMineInfo is used as it stands. It returns MineInfo from the menu package rather
     * than an entity in this package.
     */
    @POST
    @MustLogin
    fun geMineInfo(@Body mineInfoRequest: MineInfoRequest): Call<HiResponse<MineInfo>>

    @MustLogin
    @POST
    fun getGameInfo(@Body gameInfoRequest: GameInfoRequest): Call<HiResponse<GameInfo>>

    @MustLogin
    @POST
    fun getMayiEnergy(@Body meAntPointRequest: MeAntPointRequest): Call<HiResponse<MeMayiEnegyInfo>>

    @MustLogin
    @POST
    fun getRecentGameInfo(@Body recentGameInfoRequest: RecentGameInfoRequest): Call<HiResponse<RecentGameResp>>

}
