/*
 * Requests one CSJ SDK reward video and reports to the DspRequestListener. load validates the slot
 * id and context, initializes the SDK when needed, and then loadAd passes this object as the load
 * listener. onRewardVideoAdLoad wraps the ad in an AdController and reports success, and
 * onRewardVideoCached later sets the flag that isReady returns. Once show registers this object
 * for interaction events, those events go to the PlaybackListener that show stored.
 */
package com.cytavel.rewardad.loader.plcsj

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.configs.module.LoadCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.loader.PlaybackListener
import com.cytavel.rewardad.loader.a.DspRequestListener
import com.cytavel.rewardad.loader.a.RequestInfo
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.adapter.NoOpRewardVideoListener
import com.cytavel.rewardad.loader.adapter.RewardVideoListener
import com.cytavel.rewardad.loader.b.AdController
import com.cytavel.rewardad.loader.b.AdResult
import com.cytavel.rewardad.loader.b.RewardAd

class CSJRewardVideoAdapter(context: Context, private val reqInfo: RequestInfo, private val listener: DspRequestListener)
    : BaseRewardVideoAdAdapter(context), TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Set only by onRewardVideoCached, so isReady is false between load success and cached
     * material.
     */
    private var cached = false
    // 第三方资源回调
    private var rewardListener: PlaybackListener? = null
    // 用于更新回调
    private var adapter: RewardVideoListener? = null
    private val adSlot = reqInfo.adSlot

    override fun load() {

        // A blank slot id fails with -3001 before any SDK work.
        if (adSlot.slotId.isBlank()) {
            logError("穿山甲 slotId 不能为空")
            listener.onRequestDspFailed(reqInfo, SDKType.TYPE_CSJ, -3001, "穿山甲 slotId 为空")
            return
        }

        // Copied to a local so the null check smart-casts it and the init callback captures a
        // non-null context.
        val context = this.context
        if (context == null) {
            logError("context 被释放")
            listener.onRequestDspFailed(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }

        // 判断是否初始化
        if (!CsjSdkModule.Initializer.isInitialized) {
            // Loading waits for init: success continues into loadAd, and an init error reports
            // -3002 with the SDK's code and message.
            CsjSdkModule.Initializer.initialize(context.applicationContext, object : LoadCallback {
                override fun onSuccess() {
                    loadAd(context)
                }

                override fun onError(errorCode: Int, message: String) {
                    logError("穿山甲SDK初始化失败")
                    listener.onRequestDspFailed(reqInfo, SDKType.TYPE_CSJ, -3002, "穿山甲 SDK 初始化失败: $errorCode : $message")
                }
            })
        } else {
            loadAd(context)
        }
    }

    /**
     * Sends the slot id with vertical orientation and fixed accepted sizes; results return to this
     * object's RewardVideoAdListener methods.
     */
    private fun loadAd(context: Context) {
        // 创建TTAdNative对象
        // 创建广告请求参数AdSlot
        val slotBuilder = AdSlot.Builder()
                .setCodeId(adSlot.slotId)
                .setExpressViewAcceptedSize(500f, 500f)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        mTTAdNative.loadRewardVideoAd(slotBuilder.build(), this)
    }

    /**
     * Success is reported as soon as the ad loads, before caching; each load gets a fresh no-op
     * listener and a controller that closes over this ad.
     */
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        adapter = NoOpRewardVideoListener(adSlot)
        val adController = AdController(object : RewardAd {

            override fun show(activity: Activity, listener: PlaybackListener) {
                rewardListener = listener

                // Showing is skipped silently for a null ad or a finishing or destroyed activity,
                // though the PlaybackListener is already stored.
                if (ad == null || activity.isFinishing || activity.isDestroyed) {
                    return
                }

                ad.setRewardAdInteractionListener(this@CSJRewardVideoAdapter)
                //广告类型
                ad.interactionType
                ad.showRewardVideoAd(activity)
            }

            override fun isReady(): Boolean {
                return cached
            }

            // Detaches the SDK listeners and drops the PlaybackListener so later interaction
            // callbacks reach no caller.
            override fun destroy() {
                ad?.setRewardAdInteractionListener(null)
                ad?.setDownloadListener(null)
                rewardListener = null
            }
        })
        adController.adapterListener = adapter
        val adResult = AdResult(adSlot, adController)
        listener.onRequestSuccess(reqInfo, adResult)
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
    }

    /**
     * Every SDK load error maps to -3003, with the SDK's code and message joined as text.
     */
    override fun onError(code: Int, message: String?) {
        listener.onRequestDspFailed(reqInfo, SDKType.TYPE_CSJ, -3003, "$code: $message")
    }

    override fun onRewardVideoCached() {
        cached = true
        listener.onCacheComplete(reqInfo)
        adapter?.onCached()
    }

    override fun onRewardArrived(rewardVerify: Boolean, rewardAmount: Int, extra: Bundle?) {
        logInfo("穿山甲 >> onRewardArrived($rewardVerify, $rewardAmount, $extra)")
    }

    override fun onSkippedVideo() {
    }

    override fun onVideoComplete() {
    }

    /**
     * Interaction callbacks reach the PlaybackListener only between show and destroy; at other
     * times the null-safe calls drop them.
     */
    override fun onAdShow() {
        rewardListener?.onPlay()
    }

    override fun onAdVideoBarClick() {
        rewardListener?.onPause()
    }

    override fun onAdClose() {
        rewardListener?.onComplete()
    }

    override fun onVideoError() {
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, code: Int, msg: String?) {
        logInfo("穿山甲 >> onRdVerify($rewardVerify, $rewardAmount, $rewardName, $code, $msg)")
        rewardListener?.onMuteChanged(rewardVerify)
    }

}
