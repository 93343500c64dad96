/*
 * Process-wide ad settings: a main-thread Handler, a main-thread dispatch helper and optional
 * reward options.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper

/**
 * 广告SDK配置信息
 */
object SDKConfig {
    var mainHandler: Handler = Handler(Looper.getMainLooper())

    var rewardOptions: RewardOptions? = null

    //保证在主线程运行
    fun runOnMain(block: () -> Unit) {
        // On the main thread, block runs at once; on any other thread it is queued and runs later.
        if (Looper.getMainLooper() == Looper.myLooper())
            block.invoke()
        else
            mainHandler.post { block.invoke() }
    }

    fun getRewardOptionsOrDefault(): RewardOptions {
        return rewardOptions ?: RewardOptions.Builder().build()
    }


}
