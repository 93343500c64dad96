package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.ext.log
import com.cytavel.rewardad.presenter.RewardTask

/**
 * HYBRID Service：在容器销毁时释放 [rewardTask]。
 */
@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

    private var rewardTask: RewardTask? = null

    override fun onCreate(hybridHost: HybridHost) {
        super.onCreate(hybridHost)
        log("HybridRewardAdService >> onCreate")
    }

    /**
     * Releases the task when the container is destroyed, then clears the reference so a repeated
     * destroy has no task left to release.
     */
    override fun onDestroy() {
        super.onDestroy()
        log("HybridRewardAdService >> onDestroy")
        rewardTask?.release()
        rewardTask = null
    }

    @HybridMethod
    fun loadRewardTaskAd(jsCallProto: JsCallProto) {
    }
}
