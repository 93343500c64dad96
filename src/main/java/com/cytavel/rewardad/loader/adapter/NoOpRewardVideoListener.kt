/*
 * Listener whose callbacks all do nothing; the CSJ adapter attaches one per loaded ad, so
 * forwarded events like onCached go nowhere.
 */
package com.cytavel.rewardad.loader.adapter

import com.cytavel.rewardad.RewardAdSlot

/**
 * 空实现，各回调不做处理
 */
class NoOpRewardVideoListener(private val adSlot: RewardAdSlot) : RewardVideoListener {

    override fun onRewardVerify(rewardVerify: Boolean) {
    }

    override fun onShow() {
    }

    override fun onClose() {
    }

    override fun onCached() {
    }

    override fun onVideoBarClick() {
    }

}
