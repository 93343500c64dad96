/*
 * Loads native ads per creative by keeping one partner loader and one caller listener for each
 * creative bean, and it registers itself as the listener of every loader it starts. Each callback
 * carries a result whose createBean is used to find and notify the caller's listener. Clicks,
 * shows and failures are also reported to the bound tracker. Both maps are keyed by the bean, so
 * lookups depend on its equality and hash code. release drops the tracker and all entries, while
 * releaseItem drops one creative.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.platforms.listeners.INativeAdLoader
import com.cytavel.ads.platforms.listeners.INativeResultAdapter
import com.cytavel.ads.platforms.listeners.IPLNativeListener
import com.cytavel.ads.reporter.ExtendParams
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 用于加载原生广告
 */
internal class PLNativeAdLoader(private val context: Context) : IPLAdLoader, IPLNativeListener {

    /**
     * Holds the loaders already started; a loader is reused when load is called again for an equal
     * bean.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, INativeAdLoader> by lazy {
        ConcurrentHashMap()
    }
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLNativeListener> by lazy {
        ConcurrentHashMap()
    }

    private var tracker: ITracker? = null

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    override fun getLoadedNativeResultAdapter(createBean: HBAdCreativeBean?): INativeResultAdapter? {
        if (createBean == null) {
            return null
        }
        return loaderMap[createBean]?.getLoadedNativeResultAdapter()
    }


    /*
     * 获取广告数据方法
     * @param widthDP 广告视图的宽度值。
     * @param heightDP 广告视图的高度值。
     * @param adID - 广告位ID。
     * @param listener - 广告加载的回调。
     */
    override fun load(
            createBean: HBAdCreativeBean?,
            widthDP: Float,
            heightDP: Float,
            adID: String,
            listener: IPLNativeListener,
    ) {
        if (createBean == null) {
            return
        }
        logd("加载广告：width=$widthDP height=$heightDP adID: $adID")
        // An existing loader for the bean is reused, and only a missing one is created through the
        // factory.
        var loader = loaderMap[createBean]
        if (loader == null) {
            loader = PLAdLoaderFactory.createLoader(context, createBean)
        }
        // For an unsupported partner, the problem is logged and neither map changes, so the given
        // listener is never called.
        if (loader == null) {
            loge("${createBean.thirdPartner} 暂不支持!")
            return
        }
        // The listener is stored before load starts so that a callback fired during load can
        // already find it; the loader is stored only after load returns.
        listenerMap[createBean] = listener
        loader.load(widthDP, heightDP, adID, this)
        loaderMap[createBean] = loader
    }

    override fun onAdClick(result: INativeResultAdapter) {
        logd("onAdClick")
        // Reporting happens only while a tracker is bound, but the caller's listener is still
        // looked up and notified.
        tracker?.apply {
            reportClick(result.createBean, ExtendParams().apply {
                reportOnce = false
                isRealTime = false
            })
        }
        listenerMap[result.createBean]?.onAdClick(result)
    }

    override fun onAdClosed(result: INativeResultAdapter) {
        logd("onAdClosed")
        listenerMap[result.createBean]?.onAdClosed(result)
    }

    override fun onAdFailed(code: Int, msg: String, result: INativeResultAdapter) {
        logd("onAdFailed[$code, $msg]")
        val creative = result.createBean
        val thirdPlatform = creative.thirdPartner
        val params = ExtendParams().apply {
            busInfo = HashMap<String, String>().apply {
                // A null partner is recorded as an empty string.
                put("thirdPartner", thirdPlatform ?: "")
            }
        }
        tracker?.run {
            // Reported with the fixed code 13 and a message that joins the partner's error code,
            // its text and the partner name.
            reportException(
                creative,
                13,
                "code: $code msg: $msg thirdPartner: $thirdPlatform",
                params
            )
        }
        listenerMap[result.createBean]?.onAdFailed(code, msg, result)
    }

    override fun onAdLoaded(result: INativeResultAdapter) {
        logd("onAdLoaded")
        listenerMap[result.createBean]?.onAdLoaded(result)
    }


    override fun onAdShown(result: INativeResultAdapter) {
        logd("onAdShown")
        val creative = result.createBean
        tracker?.apply {
            reportThirdShow(creative, ExtendParams().apply {
                reportOnce = false
                isRealTime = false
            })
        }
        listenerMap[result.createBean]?.onAdShown(result)
    }

    override fun onResume() {
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    /**
     * The tracker is cleared first so later callbacks stop reporting, and each loader is released
     * before both maps are emptied.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            it.key.apply {
                logd("${this.thirdPartner} release...")
            }
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    override fun releaseItem(createBean: HBAdCreativeBean?) {
        logd("${createBean?.thirdPartner} releaseItem...")
        if (createBean == null) {
            return
        }
        // Because the entry is removed, a later load for the same bean creates a fresh loader.
        val loader = loaderMap.remove(createBean)
        loader?.release()
        listenerMap.remove(createBean)
    }
}
