/*
 * Contract for a reward task run against an AdSlot, cancellable and queryable.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot

interface IRewardTask {
    fun execute(slot: AdSlot, listener: IOnRewardTaskListener)
    fun cancel()
    fun isRunning():Boolean
}
