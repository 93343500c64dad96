/*
 * Entry point of the reward-ad module. initialize stores the given config in RewardAdSettings. The
 * create functions build the loader for a RewardAdSlot and the task presenter for an Activity.
 */
package com.cytavel.rewardad

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.configs.RewardAdConfig
import com.cytavel.rewardad.configs.RewardAdSettings
import com.cytavel.rewardad.loader.RewardVideoAdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl
import com.cytavel.rewardad.presenter.RewardTask
import com.cytavel.rewardad.presenter.RewardTaskImpl

object RewardAdFactory {
    fun createLoader(context: Context, slot: RewardAdSlot): RewardVideoAdLoader {
        return RewardVideoAdLoaderImpl(context, slot)
    }

    fun createPresenter(context: Activity): RewardTask {
        return RewardTaskImpl(context)
    }

    /**
     * Only the options are used; the config is held in RewardAdSettings rather than in this
     * object.
     */
    fun initialize(context: Context, options: RewardAdConfig) = RewardAdSettings.setConfig(options)
}
