/*
 * Serves loadRewardTaskAd for the Sparrow gateway, the same ad flow as the hybrid bridge. One
 * RewardTask is kept per calling Activity in a WeakHashMap, so repeat calls from one screen reuse
 * its task, and the entry can vanish once that activity is garbage collected. Every answer is a
 * map of code and message: 0 and "success" for a rewarded end, ErrorCodes.ERROR_CODE_1003 for an
 * unrewarded end, and the load error's own code otherwise.
 */
package com.cytavel.rewardad.bridge

import android.app.Activity
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.ext.ErrorCodes
import com.cytavel.rewardad.presenter.RewardCallback
import com.cytavel.rewardad.presenter.RewardTask
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.util.WeakHashMap

@SparrowService("rewardAd")
class RewardAdSparrowService : BaseSparrowService() {

    private val presenters = WeakHashMap<Activity, RewardTask>()

    private fun sendSuccess(serviceEntity: ServiceEntity) {
        sendResult(serviceEntity, 0, "success")
    }

    private fun sendResult(serviceEntity: ServiceEntity, code: Int, message: String?) {
        // A null message is sent as an empty string, so the map always holds both keys.
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("code" to code, "message" to (message ?: "")))
    }

    /**
     * Loads and plays the reward ad of a task (params taskCode, sceneNameEn, subSceneNameEn,
     * platform) with the calling screen's task; answers code 0 once the video ends rewarded.
     */
    @SparrowMethod("loadRewardTaskAd")
    fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
        // With no activity the call returns without invoking the callback.
        val activity = serviceEntity.activity ?: return
        // Values are read with toString, so a numeric taskCode 42 becomes "42" and a missing or
        // null value becomes "".
        val params = serviceEntity.params
        val slot = RewardAdSlot.Builder()
            .withTaskCode(params["taskCode"]?.toString() ?: "")
            .withSceneNameEn(params["sceneNameEn"]?.toString() ?: "")
            .withSubSceneNameEn(params["subSceneNameEn"]?.toString() ?: "")
            .withPlatform(params["platform"]?.toString() ?: "")
            .build()
        val task = presenters.getOrPut(activity) { RewardAdFactory.createPresenter(activity) }
        task.loadAd(slot, object : RewardCallback.RewardCallbackAdapter() {
            override fun onError(code: Int, message: String?) {
                sendResult(serviceEntity, code, message)
            }

            override fun onRewardStateChanged(rewarded: Boolean) {
                if (rewarded) {
                    sendSuccess(serviceEntity)
                } else {
                    sendResult(serviceEntity, ErrorCodes.ERROR_CODE_1003, "激励视频权益下发失败")
                }
            }
        })
    }
}
