package com.cytavel.rewardad.loader.adapter

/**
 * 具体媒体激励视频的实现
 */
interface IRewardVideoAdapter {

    /**
     * 播放激励视频广告
     */
    fun playAd()
}
