package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.RewardAdSlot

/**
 * Reports that the ad of an order was watched to the end, so the task's reward is given.
 */
@ActionValue("adx.reward.notifyReward")
class HBRewardRequest : HBOrderRequest() {
    private var orderNo: String? = null

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    companion object {
        fun create(slot: RewardAdSlot): HBRewardRequest = HBRewardRequest().apply { fill(slot) }
    }
}
