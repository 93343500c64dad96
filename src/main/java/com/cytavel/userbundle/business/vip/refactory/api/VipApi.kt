/*
 * Declares the Retrofit endpoints for the VIP member features: user level, properties and their
 * status, growth tasks, surprise tasks and rewards, and the growth bill. Each method posts its
 * request object as the body and wraps the result in HiResponse, and every one carries @MustLogin.
 * Only getUserSimpleLevel returns an RxJava Observable, which runs when subscribed. The rest
 * return a Retrofit Call, which a caller must execute or enqueue and which runs only once unless
 * cloned.
 */
package com.cytavel.userbundle.business.vip.refactory.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.GetPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyStatusEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GUserPropertyStatusRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserSimpleLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreListEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.NextReachLevelRequest
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface VipApi {

    /**
     * This is the only reactive endpoint here, so callers subscribe to it instead of enqueuing a
     * Call.
     */
    @MustLogin
    @POST
    fun getUserSimpleLevel(@Body request: UserSimpleLevelRequest): Observable<HiResponse<LevelEntity>>

    /**
     * Returns a single GiftEntity, unlike getUserProperties, which yields a list of
     * PropertyEntity.
     */
    @MustLogin
    @POST
    fun getProperty(@Body request: GetPropertyRequest): Call<HiResponse<GiftEntity>>

    @MustLogin
    @POST
    fun getUserPropertyStatus(@Body request: GUserPropertyStatusRequest): Call<HiResponse<List<PropertyStatusEntity>>>

    @MustLogin
    @POST
    fun getGrowTasks(@Body request: GrowTaskRequest): Call<HiResponse<List<DailyTasksEntity>>>

    @MustLogin
    @POST
    fun receiveReward(@Body request: ReceiveRewardRequest): Call<HiResponse<SurpriseRewardEntity>>

    /**
     * Receiving a task yields only a String payload, unlike receiveReward, which returns a
     * SurpriseRewardEntity.
     */
    @MustLogin
    @POST
    fun receiveTask(@Body request: ReceiveTaskRequest): Call<HiResponse<String>>

    @MustLogin
    @POST
    fun getSurpriseTasks(@Body request: SurpriseTasksRequest): Call<HiResponse<List<SurpriseTasksEntity>>>

    /**
     * Gives the full UserLevelEntity, whereas getUserSimpleLevel and getNextReachLevel both return
     * the smaller LevelEntity shape.
     */
    @MustLogin
    @POST
    fun getUserLevel(@Body request: UserLevelRequest): Call<HiResponse<UserLevelEntity>>

    @MustLogin
    @POST
    fun getUserProperties(@Body request: UserPropertyRequest): Call<HiResponse<List<PropertyEntity>>>

    /**
     * Returns one MissionScoreListEntity wrapper rather than a List, unlike the task and property
     * endpoints.
     */
    @MustLogin
    @POST
    fun getGrowthBill(@Body request: GrowthBillRequest): Call<HiResponse<MissionScoreListEntity>>

    @MustLogin
    @POST
    fun getNextReachLevel(@Body request: NextReachLevelRequest): Call<HiResponse<LevelEntity>>
}
