package com.cytavel.rewardad.loader

import android.app.Activity

/**
 * 激励视频广告组件
 */
interface IRewardVideoAdLoader {

    /**
     * 加载激励视频广告
     */
    fun load()

    /**
     * 激励视频广告是否就绪
     */
    fun isReady(): Boolean

    /**
     * 显示激励视频
     */
    fun show(activity: Activity)

    /**
     * 广告状态回调监听
     */
    fun setAdListener(listener: IRewardVideoAdListener?)
}
