/*
 * Hosts a BeiZi splash ad inside this view: bindingData reads the ad id and a stored timeout,
 * creates or reuses one SplashAd, and after layout loads it at the view's measured size in dp. As
 * the SDK's AdListener, the class shows the ad in the inflated container once it has loaded,
 * reports the display delay to the BeiziSplashAdListener, and passes clicks and failures on to it.
 * The canJumpImmediately flag is shared by onPause, onResume and onAdClosed and decides when
 * onAdDismissed fires. Set the listener before bindingData, because callbacks to a null listener
 * are dropped.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import com.cytavel.ads.R
import com.cytavel.ads.base.BeiziSplashAdListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.delegate.Preference

/**
 * 贝兹开屏广告模板
 */
class HBPLBeiziSplashAdTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), AdListener {

    companion object {
        /**
         * The stored value is in milliseconds and is read as a string through Preference.
         */
        private const val KEY_SPLASH_EXTERNAL_TIMEOUT = "hb_ad_splash_external_timeout"
    }

    // 加载开屏布局并取出广告容器
    private var splashView: FrameLayout? =
        LayoutInflater.from(context).inflate(2131493180, this).findViewById(R.id.container)

    private var beiziSplashAdListener: BeiziSplashAdListener? = null
    /**
     * This is true only while the host is in the foreground and the load has started. A close that
     * happens while it is false just arms it, so the next onResume dismisses.
     */
    private var canJumpImmediately: Boolean = false

    private var splashAd: SplashAd? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override var templateType: TemplateType = TemplateType("_temp_beizi_ad_")

    override fun getView(): View {
        return this
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val adId = creativeBean?._outAdPlInfo?.findAdId()
        if (adId.isNullOrBlank()) {
            beiziSplashAdListener?.fail("adId is null")
            onTemplateLoadFailed("adId is null")
            return
        }

        // If nothing is stored, the Preference delegate falls back to "3000".
        val timeoutStr by Preference(KEY_SPLASH_EXTERNAL_TIMEOUT, "3000")
        val timeoutLong = timeoutStr.safeToLong()

        // Non-positive or unparsable values fall back to 3000 ms. For example, "abc" parses to 0
        // and gives 3000, while "5000" stays 5000.
        val timeoutTime = if (timeoutLong > 0) timeoutStr.safeToLong() else 3000L
        // An existing SplashAd is reused, so calling bindingData again does not create a second
        // SDK instance.
        kotlin.run {
            if (splashAd != null) return@run splashAd
            SplashAd(context, null, adId, this, timeoutTime).also {
                splashAd = it
            }
        }?.let {
            // Posting waits for layout so that measuredWidth and measuredHeight are set before
            // they are converted to dp for loadAd.
            post {
                startTime = System.currentTimeMillis()
                loge("HBPLBeiziSplashAdTemplate >> 2. $measuredWidth: $measuredHeight")
                it.loadAd(px2dp(measuredWidth), px2dp(measuredHeight))

                if (!canJumpImmediately) {
                    canJumpImmediately = true
                }
                // Success is reported as soon as the load is requested, before the SDK calls
                // onAdLoaded.
                onTemplateLoadSuccess()
            }
        }


    }

    override fun onAdClicked() {
        splashView?.let {
            beiziSplashAdListener?.onAdClickedJump(it)
        }
    }

    override fun onAdClosed() {
        jumpWhenCanClick()
    }

    override fun onAdFailedToLoad(code: Int) {
        beiziSplashAdListener?.fail("BeiZi开屏 加载失败: code=$code")
    }

    override fun onAdLoaded() {
        splashView?.let {
            loge("HBPLBeiziSplashAdTemplate onAdLoaded show")
            splashAd?.show(it)
        } ?: beiziSplashAdListener?.fail("splashView is null")
    }

    override fun onAdShown() {
        beiziSplashAdListener?.let {
            val downTime = System.currentTimeMillis()
            // The delay is measured from startTime. A null startTime is counted as 0.
            it.success(downTime - (startTime ?: 0))
        }
    }

    override fun onAdTick(p0: Long) {
    }

    fun onDestroy() {
        // Call this from the host's teardown so the SDK ad is cancelled.
        splashAd?.cancel(context)
    }

    fun onPause() {
        canJumpImmediately = false
    }

    fun onResume() {
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    /**
     * A close while paused only sets the flag. onResume then sees it true and dismisses.
     */
    private fun jumpWhenCanClick() {
        if (canJumpImmediately) {
            beiziSplashAdListener?.onAdDismissed()
        } else {
            canJumpImmediately = true
        }
    }

    fun setBeiSplashAdListener(beiziSplashAdListener: BeiziSplashAdListener?) {
        this.beiziSplashAdListener = beiziSplashAdListener
    }

    private var startTime: Long? = 0

    fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }

    fun getStartTime(): Long? {
        return startTime
    }

    /**
     * Parsing through BigDecimal drops the fraction, so "3000.9" becomes 3000. Null, empty or
     * unparsable input gives 0.
     */
    private fun String?.safeToLong(): Long {
        if (this.isNullOrEmpty()) return 0L
        return try {
            this.toBigDecimalOrNull()?.toLong() ?: 0L
        } catch (e: Exception) {
            0L // 字符串无法转换时返回0
        }
    }

}
