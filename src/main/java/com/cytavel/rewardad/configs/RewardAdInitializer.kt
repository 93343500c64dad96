/*
 * Initializes the CSJ ad SDK once; the check and flag share one lock, so concurrent calls
 * initialize only once.
 */
package com.cytavel.rewardad.configs

import android.content.Context
import com.cytavel.rewardad.loader.plcsj.CsjSdkModule

/**
 * 激励视频模块初始化器。
 *
 * 可重复调用，内部有防重逻辑。
 */
object RewardAdInitializer {

    private var initialized = false

    /**
     * 初始化广告 SDK。
     */
    fun init(context: Context) {
        synchronized(this) {
            if (initialized) {
                return
            }
            // init CSJ sdk
            CsjSdkModule.initialize(context, null)
            // Set only after initialize returns, so a throwing call leaves it false and allows a
            // retry.
            initialized = true
        }
    }
}
