/*
 * Loads reward video ads for one slot and shows them one at a time. Each loadAd call starts a
 * request whose listener stores a successful ad in loadedAds, then moves it to the readyAds queue
 * when its cache completes, reporting each step to that call's callback. showAd takes the queue
 * head as currentAd, whose playback events go to its adapter listener and to the callback from the
 * latest loadAd. Destroy of the lifecycle owner releases every held ad.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.loader.a.BaseDspRequestListener
import com.cytavel.rewardad.loader.a.RequestInfo
import com.cytavel.rewardad.loader.adapter.AdapterFactory
import com.cytavel.rewardad.loader.b.AdController
import com.cytavel.rewardad.loader.b.AdResult
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * 激励广告加载器默认实现
 */
class RewardVideoAdLoaderImpl
(
    context: Context,
    private val adSlot: RewardAdSlot,
) : BaseLifecycle(context), PlaybackListener, RewardVideoAdLoader {

    /** 当前广告 */
    private var currentAd: AdController? = null

    /** 已加载但未准备好的广告 */
    private val loadedAds = ConcurrentHashMap<RequestInfo, AdController>()

    /** 已准备好播放的广告 */
    private val readyAds = ArrayBlockingQueue<AdController>(1024)

    /** 广告回调 */
    private var callback: AdLoadCallback? = null

    /** 是否已销毁 */
    @Volatile
    private var destroyed = false

    override fun showAd(activity: Activity) {
        // Only the queue head is checked, so a head that is not ready yet blocks showing even when
        // later ads are ready.
        if (hasReadyAd()) {
            currentAd = readyAds.poll()
            currentAd?.show(activity, this)
        } else {
            logDebug("没有可以展示的广告")
        }
    }

    override fun loadAd(callback: AdLoadCallback?) {
        // Each request's listener reports to the callback passed with that call, not this field;
        // once destroyed, its errors and late ads are dropped (late ads are destroyed).
        this.callback = callback

        // A new RequestInfo per call is the key under which this request's ad waits in loadedAds.
        val requestInfo = RequestInfo(adSlot)

        object : BaseDspRequestListener() {
            override fun onCacheComplete(reqInfo: RequestInfo) {
                super.onCacheComplete(reqInfo)
                // ConcurrentHashMap.contains 比较的是 value 而非 key
                if (loadedAds.containsKey(reqInfo)) {
                    val ctrl = loadedAds[reqInfo]
                    // The move happens only if onRequestSuccess stored the ad; a completion for an
                    // unknown request, or one arriving after release cleared the map, is ignored.
                    readyAds.offer(ctrl)
                    loadedAds.remove(reqInfo)
                    callback?.onAdReady()
                }
            }

            override fun onRequestDspFailed(reqInfo: RequestInfo, sdkType: SDKType, errorCode: Int, error: String?) {
                super.onRequestDspFailed(reqInfo, sdkType, errorCode, error)
                if (!destroyed) callback?.onAdError(errorCode, error)
            }

            override fun onRequestSuccess(reqInfo: RequestInfo, successResult: AdResult) {
                super.onRequestSuccess(reqInfo, successResult)
                if (destroyed) {
                    successResult.ad.destroy()
                    return
                }
                loadedAds[reqInfo] = successResult.ad
                callback?.onAdLoaded()
            }

            override fun doRequest(reqInfo: RequestInfo) {
                // With the context collected, the request is abandoned and no error callback
                // fires.
                val ctx = context ?: return
                val supply = AdapterFactory.create(ctx, reqInfo, this)
                supply.load()
            }
        }.startRequest(requestInfo)
    }


    override fun onMuteChanged(muted: Boolean) {
        currentAd?.adapterListener?.onRewardVerify(muted)
        callback?.onMuteChanged(muted)
    }

    override fun onPlay() {
        currentAd?.adapterListener?.onShow()
        callback?.onVideoStarted()
    }

    // The CSJ adapter calls onPause on a click on the ad's bar and onComplete when the ad closes.
    override fun onPause() {
        currentAd?.adapterListener?.onVideoBarClick()
    }

    override fun onComplete() {
        currentAd?.adapterListener?.onClose()
        callback?.onVideoCompleted()
        callback?.onAdClosed()
    }

    override fun hasReadyAd(): Boolean {
        // The isEmpty test keeps peek from returning null on an empty queue.
        return readyAds.isEmpty().not() && readyAds.peek().isReady()
    }


    override fun handleDestroy() {
        super.handleDestroy()
        // Setting the flag before release makes any later onRequestSuccess destroy its ad instead
        // of storing it in the emptied maps.
        destroyed = true
        release()
        // After release and this line, currentAd and callback are both null, so later playback
        // events do nothing.
        callback = null
    }

    override fun release() {
        // 清理已加载的广告
        if (readyAds.isEmpty().not()) {
            for (ad in readyAds) {
                ad.destroy()
            }
        }
        readyAds.clear()

        // 清理等待中的广告
        if (loadedAds.isEmpty().not()) {
            for ((_, value) in loadedAds) {
                value.destroy()
            }
        }
        loadedAds.clear()
        // 清理当前广告
        currentAd?.destroy()
        currentAd = null
    }
}
