package com.cytavel.atlas.application.task

import com.cytavel.ads.HBMobileAds
import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment
import com.cytavel.rewardad.configs.RewardAdInitializer
import com.cytavel.startup.task.Task

/**
 * Sets up the ad SDK that serves the app's ads.
 */
class AdvertTask(private val envTag: String) : Task() {

    override fun run() {
        RewardAdInitializer.init(mContext)
        HBMobileAds.init(mContext)
        // The ads are served by the marketing gateway of the app's environment.
        MarketingEnvironment(envTag)
    }
}
