/*
 * Process-wide holder for an optional RewardAdConfig and a main-thread Handler used to move work
 * onto the main thread.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper

/**
 * 全局配置（单例）。
 */
object RewardAdSettings {
    private var config: RewardAdConfig? = null

    /**
     * 主线程 Handler，用于把任务切到主线程执行
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    fun setConfig(config: RewardAdConfig?) {
        RewardAdSettings.config = config
    }

    fun getConfig(): RewardAdConfig? = config

    fun getOrCreateConfig(): RewardAdConfig {
        // Returns a new default without storing it, so getConfig stays null.
        return config ?: RewardAdConfig.Builder().build()
    }

    fun getMainHandler(): Handler = mainHandler
    fun runOnMainThread(task: () -> Unit) {
        // On the main thread the task runs at once; elsewhere it is posted to mainHandler, which
        // setMainHandler can replace.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task()
        } else {
            mainHandler.post {
                task()
            }
        }
    }

    fun setMainHandler(handler: Handler) {
        mainHandler = handler
    }
}
