package com.cytavel.rewardad.loader.b

import android.app.Activity
import com.cytavel.rewardad.loader.PlaybackListener

/**
 * @desc 非开屏、信息流广告，需要手动控制播放
 */
interface RewardAd {

    /**
     * 展示广告
     * @param activity
     * @param listener
     */
    fun show(activity: Activity, listener: PlaybackListener)

    /**
     * 判断是否有素材
     */
    fun isReady(): Boolean

    /**
     * 注意：使用第三方回调时务必在此方法判空
     * 销毁广告资源
     */
    fun destroy()

}
