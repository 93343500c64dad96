package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.RewardAdSlot

interface RewardTask {

    fun reset()

    /**
     * Reflects only the most recent loadAd call.
     */
    fun isRewarded(): Boolean

    /**
     * callback may be null; results are then not delivered.
     */
    fun loadAd(adSlot: RewardAdSlot, callback: RewardCallback?)

    /** Stops the running request; later results reach no callback. */
    fun release()

}
