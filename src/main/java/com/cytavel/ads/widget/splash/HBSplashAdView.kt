/*
 * Shows a full-screen splash ad from a locally cached ad source and runs its countdown and
 * reporting. Loading goes through the view model. Its pretreatment checks the local file directory
 * and asks HBAdSplashManager to select a creative. The observer in init then builds a template for
 * the first creative, adds it to the view and arms a fallback timer. Image, video and Beizi
 * template callbacks end in showSuccess or onExceptionListener, which pass results to the host's
 * OnAdSplashEventListener. CountDownTimerUtil runs the countdown, which pauses and resumes with
 * the host lifecycle and ends in onAdDismissed, while Beizi templates skip most of this timing and
 * report their own dismissal.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.work.Data
import com.cytavel.ads.R
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.BeiziSplashAdListener
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.visible
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.HBPLBeiziSplashAdTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.ReplaceWith
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.bg
import kotlinx.coroutines.launch

/**
 * Error codes this class sends to onExceptionListener: 3 no matching template, 5 image or video
 * load failure, 6 no creative, 8 no ad source, 9 view already populated, 13 Beizi failure.
 */
class HBSplashAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Being lateinit, this must already be set when this class's init block runs, since the
     * observer registration reads it there.
     */
    @BindViewModel
    internal lateinit var viewModel: HBSplashAdViewModel

    /**
     * Fallback timer armed by the observer in init; it is cancelled in removeTimer and again in
     * onDestroy.
     */
    private var timer: Timer? = null

    private val hbFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }
    /**
     * These template ids are the same strings the observer compares against: "temp_video" selects
     * videoDuration and "_temp_beizi_ad_" marks the Beizi path.
     */
    private val splashTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_video", HBAdVideoTemplate::class.java)
            registerTemplate("_temp_beizi_ad_", HBPLBeiziSplashAdTemplate::class.java)
        }
    }

    /**
     * Being lazy, this reads adSourcesBean only on first use, which comes after the observer
     * assigns it, so later emissions reuse the bean from the first one.
     */
    private val splashViewHolderCreator by lazy {
        TemplateHolderCreator(splashTemplateManager).setAdSourceBean(adSourcesBean)
    }

    private var splashView: ITemplate? = null
    private var hbAdVideo: HBAdVideoTemplate? = null
    private var beiziSplashAdTemplate: HBPLBeiziSplashAdTemplate? = null

    private var creativeId: String? = null

    /**
     * Shared by image-style templates and, through videoListener, by the video template, so both
     * reach the same success and failure paths.
     */
    private val imageLoadListener = object : ImageLoadListener {

        override fun success() {
            // The countdown starts off the main thread; the isRunning check in startTimer keeps it
            // from starting twice if the fallback Timer already started it.
            GlobalScope.launch(bg.d()) {
                startTimer(currentTime)
            }
            // Only image, GIF and Lottie templates are made visible here; other template types are
            // left as they are.
            when (splashView) {
                is HBAdImageTemplate -> (splashView as HBAdImageTemplate).visible()
                is HBAdGifTemplate -> (splashView as HBAdGifTemplate).visible()
                is HBAdLottieAnimationTemplate -> (splashView as HBAdLottieAnimationTemplate).visible()
            }
            showSuccess()
        }

        override fun fail(errorMsg: String) {
            removeTimer()
            onExceptionListener(5, errorMsg)
        }
    }

    /**
     * 是否为 Beizi 开屏模版
     */
    private var isBeiziType = false
    /**
     * Beizi templates report their own load duration and dismissal and do not use the local
     * countdown.
     */
    private val beiziSplashAdListener = object : BeiziSplashAdListener {

        override fun success(duration: Long) {

            reportDurationTime(duration)

            // Index 0 is the same creative the observer displays.
            val creative = getAdCreativeBean(0)
            if (creative != null) {
                val tip = ExtendParams()
                tip.reportOnce = false
                tip.isRealTime = false
                tip.pageId = "app_home_new"
                tip.moduleId = "market_splash_others"
                tip.contentId = "market_splash_others"
                reportThirdShow(creative, tip)
            }

            showSuccess()
        }

        override fun fail(errorMsg: String) {
            reportOthersFailed(errorMsg)
            onExceptionListener(13, errorMsg)
        }

        override fun onAdClickedJump(view: View) {
            val creative = getAdCreativeBean(0) ?: return
            val extend = ExtendParams()
            extend.reportOnce = false
            extend.isRealTime = false
            exportClickWithBusInfo(context, creative, extend)
        }

        override fun onAdDismissed() {
            adSplashEventListener?.onAdDismissed()
        }

    }
    private var startTime: Long = 0
    /**
     * Video events map onto imageLoadListener, so a video error surfaces as code 5 and preparation
     * follows the image success path.
     */
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }

        // Completion ends the ad even if the countdown still has time left.
        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onPrepared() {
            // Display time is reported by success() through showSuccess.
            imageLoadListener.success()
        }

    }

    /**
     * The "seconds" value is milliseconds since startTime: a startTime of 1000 and a report at
     * 3500 send 2500.
     */
    private fun buryDisplayTime() {
        val bean = getCreativeBean()

        // With no creative or tracker, each field is sent as null rather than skipped.
        val pageId = bean?.tracker?.pageId
        val moduleId = bean?.tracker?.moduleId

        val exposeEvent = ExposeEvent(
            "market",
            pageId,
            moduleId,
            "market_screenopenning_seconds",
            1
        )

        val elemId = bean?.tracker?.elem_id
        exposeEvent.putBusinessInfo("elem_id", elemId)

        val createId = bean?.tracker?.create_id
        exposeEvent.putBusinessInfo("create_id", createId)

        val taskId = bean?.tracker?.task_id
        exposeEvent.putBusinessInfo("task_id", taskId)

        val childTaskId = bean?.tracker?.child_task_id
        exposeEvent.putBusinessInfo("child_task_id", childTaskId)

        val materialId = bean?.tracker?.material_id
        exposeEvent.putBusinessInfo("material_id", materialId)
        exposeEvent.putBusinessInfo(
            "seconds",
            "${System.currentTimeMillis() - startTime}"
        )

        UbtTracker.getInstance().report(exposeEvent)
    }

    private fun isBeiziType(templateId: String?): Boolean {
        return "_temp_beizi_ad_" == templateId
    }

    private fun reportDurationTime(duration: Long) {
        val event = ExposeEvent(
            "market",
            "app_home_new",
            "market_others_admaster_time",
            "market_others_admaster_time",
            1
        )
        event.putBusinessInfo("time_consuming", "$duration")
        event.putBusinessInfo("imp_id", adUnitId)
        UbtTracker.getInstance().report(event)
    }

    private fun reportOthersFailed(errorMsg: String) {
        val event = ExposeEvent(
            "market",
            "app_home_new",
            "market_others_failure",
            "market_others_failure",
            1
        )
        event.putBusinessInfo("message", errorMsg)
        event.putBusinessInfo("imp_id", adUnitId)
        UbtTracker.getInstance().report(event)
    }

    /**
     * The label is added after the template, so it sits over it at the top-start corner.
     */
    private fun showAdvertLogo() {
        val textView = AppCompatTextView(context)
        textView.text = "广告"
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        val textSize = textView.resources.getDimension(R.dimen.widget_splash_logo_text_size)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val margin =
            context.resources.getDimensionPixelSize(R.dimen.widget_splash_logo_text_marging)
        layoutParams.setMargins(margin, margin, margin, margin)
        layoutParams.gravity = Gravity.START or Gravity.TOP
        addView(textView, layoutParams)
    }

    /**
     * Order: the display time event, then the creative id passed to saveTip, the exposure, and
     * last the host's onAdLoaded.
     */
    private fun showSuccess() {
        buryDisplayTime()
        HBAdSplashManager.saveTip(creativeId)
        onAdExposed(true)
        adSplashEventListener?.onAdLoaded()
    }


    /**
     * Remaining display time in ms: it is set from the creative, replaced on pause with the value
     * from stopCountDown, and zeroed by removeTimer. hasStart marks that a countdown has begun;
     * onResume restarts only when it is set.
     */
    private var currentTime = 0L
    private var hasStart = false
    /**
     * The parameter shadows the field, and every caller here passes that field. The countdown
     * ticks every 1000 ms, so 5000 gives onNext ticks and then onFinish, which dismisses the ad.
     */
    private fun startTimer(currentTime: Long) {
        if (currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            hasStart = true
            CountDownTimerUtil.startToCountDown(
                currentTime,
                1000,
                object : CountDownTimerUtil.OnCountDownTimerListener {
                    override fun onFinish() {
                        removeTimer()
                        adSplashEventListener?.onAdDismissed()
                    }

                    // Stores the raw millisecond value that getCountDown converts.
                    override fun onNext(countDownTime: Long) {
                        lastTime = countDownTime
                        adSplashEventListener?.onAdTick(countDownTime)
                    }

                }
            )
        }
    }


    private var adSplashEventListener: OnAdSplashEventListener? = null


    private var lastTime = 0L

    /**
     * Integer division truncates, so 4500 ms reads as 4.
     */
    fun getCountDown(): Long {
        return lastTime / 1000
    }


    /**
     * The same listener also gets clicks through setOnAdClickListener; returning this allows
     * chained calls.
     */
    fun setOnAdEventListener(splashAdListener: OnAdSplashEventListener?): HBSplashAdView {
        this.adSplashEventListener = splashAdListener
        setOnAdClickListener(splashAdListener)
        return this
    }

    /**
     * The Beizi early return leaves the fallback Timer and countdown untouched, which is why
     * onDestroy cancels the Timer again.
     */
    fun removeTimer() {
        if (isBeiziType) {
            return
        }
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0
    }

    override fun loadAdFormTactics(tactics: Tactics, activityRef: Any?) {
        viewModel.loadAd(adUnitId, activityRef, tactics, this)
    }


    override fun loadAdFormTactics(
        tactics: Tactics,
        activityRef: Any?,
        partnerData: HBAdSourcesBean?
    ) {
    }


    /**
     * The host listener is notified before the base class handles the error.
     */
    override fun onExceptionListener(errorCode: Int, errorMsg: String, ext: HashMap<String, String>?) {
        adSplashEventListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onExceptionListener(errorCode, errorMsg, ext)
    }

    /**
     * Returns the first creative with its tracker filled from the source's ext at index 0, or null
     * when there is no creative.
     */
    fun getCreativeBean(): HBAdCreativeBean? {
        val creative = adSourcesBean?.creative
        if (creative.isNullOrEmpty() || creative.size < 1) {
            return null
        }
        return creative[0]?.apply {
            fillTracker(adSourcesBean?.ext, 0)
        }
    }

    /**
     * Registers the observer that turns each emitted ad source into the displayed splash.
     */
    init {
        // A missing key reads as the supplied default DEFAULT_SPLASH_DURATION, which is also used
        // if getNumber yields null.
        val duration = ConfigCenterManager.Companion.getInstance().getNamespace("Platform")
            .getNumber(TANGRAM_CONFIG, DEFAULT_SPLASH_DURATION) ?: DEFAULT_SPLASH_DURATION

        // Bound to lifecycleOwner, so emissions are delivered only while that owner is active.
        viewModel.adsSourcesBean.observe(lifecycleOwner) { adsSourcesBean ->
            if (adsSourcesBean == null) {
                onExceptionListener(
                    8,
                    "本地缓存缓存文件不存在!"
                )
                return@observe
            }

            this@HBSplashAdView.adSourcesBean = adsSourcesBean
            val creativeBeanList = adsSourcesBean.creative
            if (creativeBeanList.isNullOrEmpty()) {
                onExceptionListener(
                    6,
                    "本地缓存广告未到展示时间!"
                )
                return@observe
            }
            // Only the first creative is shown; any others in the list are ignored.
            val creativeBean = creativeBeanList[0]

            isBeiziType = isBeiziType(creativeBean.templateId)

            creativeId = creativeBean.id

            // Video uses videoDuration, other templates use showTimeLimit, and null falls back to
            // 5000. The check below also turns 0 or negative into 5000, so a showTimeLimit of 0
            // shows for 5000 ms.
            currentTime =
                if (creativeBean.templateId == "temp_video") {
                    (creativeBean.ext?.videoDuration ?: DEFAULT_TIME_LIMIT).toLong()
                } else {
                    (creativeBean.ext?.showTimeLimit ?: DEFAULT_TIME_LIMIT).toLong()
                }
            if (currentTime <= 0) {
                currentTime =
                    DEFAULT_TIME_LIMIT.toLong()
            }

            // viewType 0 is passed for every splash; the creator picks the template from the
            // creative.
            val template = splashViewHolderCreator.createTemplateWithListener(
                context,
                viewType = 0,
                itemData = creativeBean,
                imageLoadListener = imageLoadListener,
                beiziSplashAdListener = beiziSplashAdListener,
                videoListener = videoListener
            )?.view
            if (template == null) {
                // The host sees a single failure here, with code 3.
                onExceptionListener(
                    3,
                    "模版不匹配!"
                )
                // Beizi failures also send the others-failure event, while the other types clear
                // their timers.
                if (isBeiziType) {
                    reportOthersFailed("模版不匹配!")
                } else {
                    removeTimer()
                }
                return@observe
            }

            if (template is HBAdVideoTemplate) {
                hbAdVideo = template
            }

            if (template is HBPLBeiziSplashAdTemplate) {
                beiziSplashAdTemplate = template
            }

            // Baseline for the elapsed time that buryDisplayTime reports.
            startTime = System.currentTimeMillis()

            // If the content has not reported success within duration ms (500 by default), the
            // countdown starts anyway. It is not armed for Beizi or when the view already has
            // children.
            if (duration.toLong() > 0 && !isBeiziType && childCount == 0) {
                timer = Timer()
                timer?.schedule(
                    object : TimerTask() {
                        override fun run() {
                            GlobalScope.launch(bg.d()) {
                                startTimer(currentTime)
                            }
                        }
                    },
                    duration.toLong()
                )
            }

            // A repeat load is rejected after its template was built, so the existing child stays
            // on screen.
            if (childCount != 0) {
                onExceptionListener(
                    9,
                    "重复加载!"
                )
                return@observe
            }
            splashView = template as? ITemplate
            // -1 is MATCH_PARENT for both width and height.
            addView(template, FrameLayout.LayoutParams(-1, -1))
            hbFestivalSplashManager.initFestivalSplash(this, creativeBean)

            // Creatives whose advertiser is "hello" get no ad label.
            if (!isBeiziType && creativeBean.advertiser != "hello") {
                showAdvertLogo()
            }

            // A view-level click handler is set only when the creative has no openScreenConfig.
            if (!isBeiziType && creativeBean.ext?.openScreenConfig == null) {
                setOnClickListener(HBSplashLisener(creativeBean, this))
            }
        }
    }

    /**
     * The value returned by stopCountDown replaces currentTime, so onResume resumes from it
     * instead of from the full duration.
     */
    override fun onPause() {
        if (!isBeiziType) {
            currentTime = CountDownTimerUtil.stopCountDown()
        }
        hbAdVideo?.pause()
        beiziSplashAdTemplate?.let {
            it.onPause()
        }
        super.onPause()

    }

    /**
     * Restarts only a countdown that began before and has time left.
     */
    override fun onResume() {
        if (!isBeiziType && hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
        beiziSplashAdTemplate?.let {
            it.onResume()
        }
        super.onResume()
    }

    /**
     * removeTimer returns early for Beizi, so the fallback Timer is cancelled again here for that
     * case.
     */
    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
        beiziSplashAdTemplate?.let {
            it.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * The ad unit id is stored as the view tag.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * All callbacks are no-op defaults, so hosts override only what they need.
     */
    open class OnAdSplashEventListener : OnAdEventListener(), AdClickListener {

        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        }

        open fun onAdTick(timeRemaining: Long) {
        }

        open fun onAdDismissed() {
        }
    }

    class HBSplashAdViewModel : HBAdViewModel() {

        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            pretreatmentSuccess: ((HBAdSourcesBean) -> Unit)?,
            pretreatmentFailure: ((errorCode: Int, errorMsg: String) -> Unit)?
        ) {
            // Fails with code 5 when there is no local path to read cached files from.
            val path = Setting.PATH
            if (path == null) {
                pretreatmentFailure?.invoke(
                    5,
                    "本地文件路径为空"
                )
                return
            }
            // File.listFiles returns null when the path is not a readable directory.
            if (File(path).listFiles() == null) {
                pretreatmentFailure?.invoke(
                    5,
                    "本地文件为空"
                )
                return
            }
            // Creative selection is delegated to HBAdSplashManager, and the success wrapper also
            // carries the source bean.
            HBAdSplashManager.selectCreative(
                adSourcesBean,
                PretreatmentSuccess(pretreatmentSuccess, adSourcesBean),
                PretreatmentFailure(pretreatmentFailure)
            )
        }
    }

    companion object {
        /**
         * Defaults: a 500 ms fallback-timer delay and a 5000 ms display time.
         */
        private const val DEFAULT_SPLASH_DURATION = 500
        private const val DEFAULT_TIME_LIMIT = 5000
        private const val TANGRAM_CONFIG = "screenopenning_seconds"
        private const val BURY_SEGEMENT = "market_screenopenning_seconds"

        /**
         * Reports whether a cached ad exists for this unit, as a check to make before loading.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * Queues HBSplashLoadDataWorker with the unit id under the "adUnitId" key of the
         * WorkManager Data.
         */
        fun startWorker(adUnitId: String) {
            val data = Data.Builder().apply {
                putString("adUnitId", adUnitId)
            }.build()
            HBDownloadManager.startWorker(data, HBSplashLoadDataWorker::class.java)
        }
    }
}
