package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.rewardad.RewardAdSlot

/**
 * Asks for a reward-ad order for a task's slot.
 */
@ActionValue("adx.reward.createOrder")
open class HBOrderRequest : BaseRequestInfo() {
    var pageId: String? = null
    var sceneNameEn: String? = null
    var subSceneNameEn: String? = null
    var taskCode: String? = null
    var platform: String? = null

    protected fun fill(slot: RewardAdSlot) = apply {
        pageId = slot.pageId
        sceneNameEn = slot.sceneNameEn
        subSceneNameEn = slot.subSceneNameEn
        taskCode = slot.taskCode
        platform = slot.platform
    }

    companion object {
        fun create(slot: RewardAdSlot): HBOrderRequest = HBOrderRequest().fill(slot)
    }
}
