/*
 * Bridges a hybrid-container service named "rewardAd" to the reward-ad presenter and reports each
 * ad's outcome back to JavaScript through the call's callbackId. loadRewardTaskAd turns the call's
 * JSON model into a RewardAdSlot and runs it on one RewardTask that the service creates on first
 * use and reuses afterwards. onDestroy releases that shared task and clears the field, so a call
 * after it would create a fresh task.
 */
package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.ext.log
import com.cytavel.rewardad.presenter.RewardCallback
import com.cytavel.rewardad.presenter.RewardTask
import org.json.JSONObject

/**
 * HYBRID Service：在容器销毁时释放 [rewardTask]。
 */
@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

    /**
     * Shared by every loadRewardTaskAd call on this service instance until onDestroy releases it.
     */
    private var rewardTask: RewardTask? = null

    override fun onCreate(hybridHost: HybridHost) {
        super.onCreate(hybridHost)
        log("HybridRewardAdService >> onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        log("HybridRewardAdService >> onDestroy")
        rewardTask?.release()
        rewardTask = null
    }

    /**
     * Loads and plays the reward ad of a task ({taskCode, sceneNameEn, subSceneNameEn, platform});
     * answers {rewarded} once the video ends, or fails with the load error's code.
     */
    @HybridMethod
    fun loadRewardTaskAd(jsCallProto: JsCallProto) {
        // Without an attached activity the call returns here and its callback is never answered.
        val activity = activity ?: return
        // A null model parses as an empty object, and optString turns every missing key into an
        // empty string.
        val model = JSONObject(jsCallProto.model ?: "{}")
        val slot = RewardAdSlot.Builder()
            .withTaskCode(model.optString("taskCode"))
            .withSceneNameEn(model.optString("sceneNameEn"))
            .withSubSceneNameEn(model.optString("subSceneNameEn"))
            .withPlatform(model.optString("platform"))
            .build()
        val task = rewardTask ?: RewardAdFactory.createPresenter(activity).also { rewardTask = it }
        task.loadAd(slot, object : RewardCallback.RewardCallbackAdapter() {
            override fun onError(code: Int, message: String?) {
                jsCallbackHandler.callbackFail(mapOf("code" to code), message, jsCallProto.callbackId)
            }

            // Answers ok whether rewarded is true or false, so the script must check the flag
            // itself.
            override fun onRewardStateChanged(rewarded: Boolean) {
                jsCallbackHandler.callbackOk(mapOf("rewarded" to rewarded), jsCallProto.callbackId)
            }
        })
    }
}
