package com.cytavel.rewardad.bridge

import android.app.Activity
import com.cytavel.rewardad.presenter.RewardTask
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.util.WeakHashMap

@SparrowService("rewardAd")
class RewardAdSparrowService : BaseSparrowService() {

    /**
     * Keys are weak, so an entry goes away once its activity is garbage collected.
     */
    private val presenters = WeakHashMap<Activity, RewardTask>()

    private fun sendSuccess(serviceEntity: ServiceEntity) {
        sendResult(serviceEntity, 0, "success")
    }

    /**
     * The callback map always holds code and message, and a null message is sent as an empty
     * string. Success uses code 0.
     */
    private fun sendResult(serviceEntity: ServiceEntity, code: Int, message: String?) {
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("code" to code, "message" to (message ?: "")))
    }

    @SparrowMethod("loadRewardTaskAd")
    fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
    }
}
