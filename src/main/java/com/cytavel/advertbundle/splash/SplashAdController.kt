/*
 * Shows a splash advert over a host activity's view group, drives its countdown label and custom
 * button, and removes it when the advert ends. showSplash casts the activity to SplashCallback,
 * inflates the layout, wires the skip and click handlers, then registers an event listener on the
 * HBSplashAdView before calling loadCacheAd. The singleton holds the activity and the ad view only
 * through weak references, and destroyViews reads both to destroy the view and tell the activity
 * the splash is gone. hasAdvert and startWorker pass the same fixed ad unit id to HBSplashAdView.
 */
package com.cytavel.advertbundle.splash

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.SpannableStringUtil
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.ads.widget.splash.HBSplashAdView
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

object SplashAdController {
    /**
     * Replaced on each showSplash call and held weakly so the singleton does not keep a finished
     * activity alive; destroyViews skips the callback once the activity has been collected.
     */
    private var activityRef: WeakReference<SplashCallback>? = null
    private var splashViewRef: WeakReference<HBSplashAdView>? = null

    private val adUnitId: String = "d17fd3f0f39d403ca2cada1b8b625a07"

    /**
     * Turns "rgba(r, g, b, a)", with 0–255 channels and 0–1 alpha, into an ARGB int by building a
     * "#AARRGGBB" string. For example, "rgba(255, 0, 16, 0.5)" gives alpha 127 ("7f"), then "ff",
     * "00" and "10", so the result is "#7fff0010". Null or malformed input, or fewer than four
     * parts, falls back to opaque white.
     */
    private fun parseRgbaColor(rgba: String?): Int {
        var hexColor = ""
        rgba?.let {
            val color = it.replace(" ", "")
                .replace("rgba(", "")
                .replace(")", "")
            try {
                val split = color.split(",")
                val alpha = split[3]
                // Alpha is truncated, not rounded, so 0.5 * 255 = 127.5 becomes 127.
                val a: Int = (alpha.toFloat() * 255).toInt()
                var aH: String = Integer.toHexString(a)
                // Each component is zero-padded to two hex digits so that parseColor sees exactly
                // eight digits after the "#".
                hexColor += "#" + if (aH.length < 2) "0$aH" else aH
                val red: String = Integer.toHexString(split[0].toInt())
                hexColor += if (red.length < 2) "0$red" else red
                val green: String = Integer.toHexString(split[1].toInt())
                hexColor += if (green.length < 2) "0$green" else green
                val blue: String = Integer.toHexString(split[2].toInt())
                hexColor += if (blue.length < 2) "0$blue" else blue
            } catch (e: Exception) {
                // discard a partially built value
                hexColor = ""
            }
        }
        // An empty string, left by null or failed parsing, makes parseColor throw, which lands on
        // the white fallback.
        return try {
            Color.parseColor(hexColor)
        } catch (e: Exception) {
            Color.parseColor("#FFFFFFFF")
        }
    }

    @JvmStatic
    fun hasAdvert(): Boolean = HBSplashAdView.hasAdvert(adUnitId)

    @JvmStatic
    fun startWorker() {
        HBSplashAdView.startWorker(adUnitId)
    }

    /**
     * 销毁广告相关的view
     */
    private fun destroyViews() {
        // The ad view is asked to destroy itself before the activity's dismissal callback runs.
        splashViewRef?.get()?.onDestroy()
        activityRef?.get()?.onSplashDismissed()
    }

    fun showSplash(activity: AppCompatActivity, viewGroup: ViewGroup) {
        try {
            // The cast throws ClassCastException when the activity does not implement
            // SplashCallback, and the catch at the end rethrows it with a message.
            activityRef = WeakReference(activity as SplashCallback)
            // The exposure event is sent only when a non-blank scheme URL is set.
            if (!HBMobileAds.schemeUrl.isBlank()) {
                UbtTracker.getInstance().track(ExposeEvent("market", "component_default_page", "market_splash", "market_splash", 1).apply {
                    putBusinessInfo("schema_url", HBMobileAds.schemeUrl)
                })
            }
            // Strategy 101 skips the advert entirely: nothing is inflated and the activity is told
            // at once that the splash is dismissed.
            if (HBMobileAds.strategy == 101) {
                destroyViews()
                return
            }

            // Inflated without a parent and then attached to viewGroup below.
            val splashView = LayoutInflater.from(activity).inflate(R.layout.layout_splash_ad, null)

            //点击忽略
            var checker = DoubleTapGuard()
            // Setting a listener makes the root clickable, so taps on the overlay are consumed
            // instead of reaching views beneath it.
            splashView.setOnClickListener {
                if (!checker.isNotDoubleTap()) return@setOnClickListener
            }

            viewGroup.addView(splashView)
            splashViewRef = WeakReference(splashView.findViewById<HBSplashAdView>(R.id.splashAdView))
            val realSplashView = splashViewRef?.get()
            val clickLayout = splashView.findViewById<FrameLayout>(R.id.fkClickLayout)
            val btnContentLl = splashView.findViewById<LinearLayout>(R.id.fkAdContentLL)
            val btnTv = splashView.findViewById<TextView>(R.id.fkAdButtonTv)
            val fkAnimationView = splashView.findViewById<SafeLottieAnimationView>(R.id.fkAnimationView)
            val fkLogo = splashView.findViewById<ImageView>(R.id.fkLogo)
            val fkLeftLogo = splashView.findViewById<ImageView>(R.id.fkLeftLogo)
            val cdTv = splashView.findViewById<TextView>(R.id.countdownTv)
            // Skip tears the splash down first, then sends a skip click event only if the ad view
            // holds a creative. The countdown is read from the view at that moment, pageId falls
            // back to "app_home_new", and missing tracker fields are sent as null.
            cdTv.click {
                destroyViews()
                val creativeBean = realSplashView!!.creativeBean ?: return@click
                val event = ClickButtonEvent(
                    "market",
                    creativeBean.tracker?.pageId ?: "app_home_new",
                    "abMaster_screenOpening_skip"
                )
                event.putBusinessInfo("countdown", splashViewRef?.get()?.countDown.toString())
                event.putBusinessInfo("module_id",creativeBean.tracker?.moduleId)
                event.putBusinessInfo("elem_id",creativeBean.tracker?.elem_id)
                event.putBusinessInfo("create_id",creativeBean.tracker?.create_id)
                event.putBusinessInfo("material_id",creativeBean.tracker?.material_id)
                event.putBusinessInfo("ai_sentence",creativeBean.tracker?.ai_sentence)
                event.putBusinessInfo("task_name",creativeBean.tracker?.task_name)
                event.putBusinessInfo("task_id",creativeBean.tracker?.task_id)
                event.putBusinessInfo("child_task_name",creativeBean.tracker?.child_task_name)
                event.putBusinessInfo("child_task_id",creativeBean.tracker?.child_task_id)

                UbtTracker.getInstance().track(event)
            }

            realSplashView?.apply {
                this.setAdUnitId(adUnitId)
                this.setOnAdEventListener(object : HBSplashAdView.OnAdSplashEventListener() {
                    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                        // Teardown waits half a second after a click.
                        view.postDelayed({
                            destroyViews()
                        }, 500)
                        logd("开屏广告被点击！！")
                    }

                    override fun onAdDismissed() {
                        destroyViews()
                        logd("开屏广告倒计时结束！！")
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        logd("errorCode:${errorCode}---message:$message")
                        destroyViews()
                    }

                    override fun onAdLoaded() {
                        HBMobileAds.hasShownMutual = true
                        logd("开屏广告加载成功！！")
                        // The countdown label becomes visible only once an ad has loaded.
                        cdTv.visible()

                        //加载自定义开屏广告
                        val creativeBean = realSplashView?.creativeBean ?: return
                        // The custom button is styled only when the creative carries an
                        // openScreenConfig, and each config field is applied only when it is
                        // non-null.
                        creativeBean.ext?.openScreenConfig?.let { config ->
                            btnTv.setIncludeFontPadding(false)
                            config.buttonText?.let { text ->
                                btnTv.text = text
                            }
                            config.buttonImageUrl?.let { url ->
                                if (config.buttonImageType == 2) {
                                    fkAnimationView.visibility = View.VISIBLE
                                    fkAnimationView.setAnimationFromUrl(url)
                                    fkAnimationView.repeatCount = -1
                                    fkAnimationView.playAnimation()
                                    fkAnimationView.addLottieOnCompositionLoadedListener { composition ->
                                        if (config.configType == 1) btnContentLl.post { btnContentLl.visibility = View.VISIBLE }
                                    }
                                } else {
                                    fkLeftLogo.visibility = View.VISIBLE
                                    ImageLoader.load(ImageRequest.fromUrl(url), fkLeftLogo, {}, {
                                        if (config.configType == 1) btnContentLl.post { btnContentLl.visibility = View.VISIBLE }
                                    })
                                }
                            }
                            // The click area acts only when the creative has a non-blank link. It
                            // removes the timer before forwarding the click to the ad view.
                            clickLayout.setOnClickListener(object : OnLazyClickListener {
                                override fun onLazyClick(view: View) {
                                    if (!creativeBean.link.isNullOrBlank()) {
                                        splashViewRef!!.get()?.removeTimer()
                                        splashViewRef!!.get()?.onAdClicked(view)
                                    }
                                }
                            })
                            // The same rgba string colours the button text and, through SRC_IN,
                            // recolours the logo.
                            config.buttonTintColor?.let { text ->
                                btnTv.setTextColor(parseRgbaColor(text))
                                fkLogo.setColorFilter(parseRgbaColor(config.buttonTintColor), android.graphics.PorterDuff.Mode.SRC_IN)
                            }
                        }

                    }

                    override fun onAdTick(time: Long) {
                        // Builds "<skip text> N", where N is the remaining milliseconds rounded to
                        // whole seconds: 2499 becomes 2.499 and then 2, while 2500 becomes 3. The
                        // span starts at 0, so it colours the whole number in a fixed colour.
                        var spannableStringBuilder = SpannableStringUtil.getBuilder(activity.getString(R.string.deploy_skip) + " ").create()
                        val timeStr: String = ((time / 1000.0f).roundToInt()).toString()
                        val spannableString = SpannableString(timeStr)
                        spannableString.setSpan(TextAppearanceSpan(null, Typeface.NORMAL, -1, ColorStateList.valueOf(Color.parseColor("#FF0088FF")), null), spannableString.length - timeStr.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.append(spannableString)
                        // Posted, so the text is set on the view's thread.
                        cdTv.post { cdTv.text = spannableStringBuilder }
                        logd("开屏广告倒计时----$time")
                    }
                })
                // Called after the listener is registered, so the load callbacks reach it.
                this.loadCacheAd()
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement AdvertFinishCallBack")
        }
    }
}
