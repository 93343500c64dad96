package com.cytavel.ads.platforms

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.listeners.INativeResultAdapter
import com.cytavel.ads.platforms.listeners.IPLNativeListener

/**
 * 原生广告加载器
 *
 * 外部使用需要实现的功能接口
 *
 */
interface IPLAdLoader {

    fun bindTracker(tracker: ITracker?)

    /**
     * Returns null for a null creative or for one that has nothing loaded.
     */
    fun getLoadedNativeResultAdapter(createBean: HBAdCreativeBean?): INativeResultAdapter?

    /*
     * 加载原生广告
     * @param widthDP 广告视图的宽度值。
     * @param heightDP 广告视图的高度值。
     * @param adID - 广告位ID。
     * @param listener - 广告加载的回调。
     */
    fun load(
        createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, adID: String, listener: IPLNativeListener
    )

    /*
     * 通知加载器 onResume
     */
    fun onResume()


    /*
     * 销毁资源
     */
    fun release()
    /**
     * Releases only this creative's loader and listener. Other loaded creatives stay active,
     * unlike release().
     */
    fun releaseItem(createBean: HBAdCreativeBean?)
}
