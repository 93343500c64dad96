package com.cytavel.rewardad.service.api

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reward-ad order calls, on the marketing gateway (as the ads SDK's own calls).
 */
class RewardApi private constructor() {

    interface Service {
        /** Creates the order that names the ad to load. */
        @POST
        fun create(@Body request: HBOrderRequest): Call<HiResponse<HBOrderEntity>>

        /** Tells the server the ad was watched, so the task's reward is given. */
        @POST
        fun notifyReward(@Body request: HBRewardRequest): Call<HiResponse<Any>>
    }

    fun service(): Service =
        GatewayRouter2.getInstance().getService(BizTypeEnum.MARKETING.bizType, Service::class.java)

    companion object {
        val instance: RewardApi by lazy { RewardApi() }
    }
}
