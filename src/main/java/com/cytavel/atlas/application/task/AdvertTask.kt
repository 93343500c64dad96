package com.cytavel.atlas.application.task

import com.cytavel.rewardad.configs.RewardAdInitializer
import com.cytavel.startup.task.Task

/**
 * Sets up the ad SDK that serves the app's ads.
 */
class AdvertTask(private val envTag: String) : Task() {

    override fun run() {
        RewardAdInitializer.init(mContext)
    }
}
