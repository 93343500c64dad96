/*
 * Callbacks for a reward video's lifecycle; the nested wrapper supplies empty defaults.
 */
package com.cytavel.rewardad.loader

interface IOnRewardVideoAdInteractionListener {

    /**
     * 激励视频广告关闭回调
     */
    fun onAdClose()

    /**
     * 激励视频广告播放完成回调
     */
    fun onVideoComplete()

    /**
     * 激励视频广告显示回调
     */
    fun onAdShow()

    /**
     * 激励校验回调
     */
    fun onRewardVerify(verified: Boolean)

    /**
     * Extend this to override only the callbacks you need; every method here does nothing.
     */
    open class OnRewardVideoAdInteractionWrapper : IOnRewardVideoAdInteractionListener {
        override fun onAdClose() {}
        override fun onVideoComplete() {}
        override fun onAdShow() {}
        override fun onRewardVerify(verified: Boolean) {}
    }
}
