package com.cytavel.rewardad.loader

import android.app.Activity

/**
 * 激励广告加载器接口
 *
 * 定义激励广告的加载、展示、资源管理等核心操作
 */
interface RewardVideoAdLoader {

    /**
     * 展示已加载的广告
     *
     * @param activity Activity 上下文，用于启动广告展示页面
     */
    fun showAd(activity: Activity)

    /**
     * 加载广告
     *
     * @param callback 广告生命周期回调
     */
    fun loadAd(callback: AdLoadCallback?)

    /**
     * 判断是否有可展示的广告
     *
     * @return true 表示有可展示的广告，false 表示没有
     */
    fun hasReadyAd(): Boolean


    /**
     * 销毁并清空所有已加载、等待中及当前展示的广告
     */
    fun release()

}
