package com.cytavel.rewardad.loader.adapter

/**
 * @desc 视频广告监听器
 */
interface RewardVideoListener {

    /**
     * 视频广告展示回调
     * 播放：视频广告进入第一帧
     */
    fun onShow()


    /**
     * 视频广告关闭
     */
    fun onClose()

    /**
     * 视频广告素材已缓存完成
     * 此回调可作为视频广告可播放的标志
     */
    fun onCached()


    /**
     * 激励是否成功发放
     */
    fun onRewardVerify(rewardVerify: Boolean)


    /**
     * 视频广告点击
     */
    fun onVideoBarClick()

}
