/*
 * Decides whether a splash ad can be shown and drives its view through display, countdown, click
 * and lifecycle. The view hands an ad to bindAd, which stores the click and tracking fields and
 * passes to showCachedAd. showCachedAd shows a file already cached in the DCIM directory, as long
 * as a per-URL display counter allows it. Every path that can't show the ad, the finished
 * countdown and the delay after a click all end in skipAd. skipAd closes the view and cancels the
 * timer.
 */
package com.cytavel.advertbundle.splash.presenter

import android.content.Context
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import com.cytavel.advertbundle.AdRouter
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.utils.DirectoryUtils
import com.cytavel.publicbundle.utils.DisplayCounter
import org.apache.commons.io.FilenameUtils
import java.io.File
import kotlin.math.roundToInt

class SplashAdPresenter(
    context: Context,
    val view: SplashAdContract.View2
) : BasePresenter2(context, view), SplashAdContract {

    companion object {
        const val AD_NAME = "开屏广告"
    }

    /**
     * Used both as the countdown tick and as the delay between a click and closing the ad.
     */
    private val tickInterval = 1000L

    private var mediaType = -1 //0-图片 1-gif 2-video

    private var countDownTimer: CountDownTimer? = null
    private var canClick = false

    private var redirectUrl: String? = null
    private var contentId: String? = null
    private var contentName: String? = null

    private var clicked = false

    /**
     * Video playback position captured in onPause and replayed in onResume.
     */
    private var savedPosition = 0

    /**
     * The timer is built only while the field is null; stopCountdown clears it so a later call
     * builds a fresh one. For example, seconds = 5 gives 5000 ms, and a tick at 4600 ms left
     * rounds to 5 shown.
     */
    private fun startCountdown(seconds: Int) {
        val countdownTime = (seconds * 1000).toLong()
        if (countDownTimer == null) {
            countDownTimer =
                    object : CountDownTimer(countdownTime, tickInterval) {
                        override fun onFinish() {
                            skipAd()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            val secondLeft = (millisUntilFinished / 1000F).roundToInt()
                            view.updateSkipText(getString(R.string.ad_skip_to_time).format(secondLeft))
                        }
                    }
        }
        countDownTimer?.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * The cached file is looked up by the last path segment of the URL. The counter keys append
     * the full URL, so each ad is limited separately to showLimit displays.
     */
    private fun showCachedAd(videoUrl: String, showLimit: Int, showTime: Int) {
        val videoDir = DirectoryUtils.getDirectoryPath(context, Environment.DIRECTORY_DCIM)
        if (videoDir != null) {
            val name = FilenameUtils.getName(videoUrl)
            val file = File(videoDir, name)
            val canShow = DisplayCounter.canShow(
                context,
                "last_freedeposit_ridecard_count$videoUrl",
                "last_freedeposit_ridecard_time$videoUrl",
                showLimit
            )
            // Only images start the countdown here; GIF and video start none in this method.
            if (file.exists() && canShow) {
                when (mediaType) {
                    0 -> {
                        view.showImage(file)
                        startCountdown(showTime)
                    }
                    1 -> view.showGif(file)
                    2 -> view.showVideo(file)
                }
                view.onAdShown()
                AdTrackUtil.trackExposure(
                    "营销",
                    AD_NAME,
                    hashMapOf("flagType" to videoUrl, "flagValue" to (contentName ?: ""))
                )

                // Recorded only after a successful display, so a missing file or a skipped ad uses
                // up no quota.
                DisplayCounter.recordShow(
                    context,
                    "last_freedeposit_ridecard_count$videoUrl",
                    "last_freedeposit_ridecard_time$videoUrl"
                )
                // Returns early so the skipAd below runs only when the directory is null, the file
                // is missing or the limit has been reached.
                return
            }
        }
        skipAd()
    }

    /**
     * Returns the first ad whose window contains now, with the start inclusive and the end
     * exclusive; a null or empty list gives null.
     */
    private fun findCurrentAd(dataList: ArrayList<AdInfo>?): AdInfo? {
        dataList?.forEach {
            val currentTime = System.currentTimeMillis()
            if (currentTime >= it.startTime && currentTime < it.endTime) {
                return it
            }
        }
        return null
    }

    /**
     * Reached from the timer's onFinish, from failed binding or display, and from the delayed
     * close after a click.
     */
    override fun skipAd() {
        view.closeAd()
        stopCountdown()
    }

    /**
     * contentId doubles as the media URL; a null ad or a null contentId closes the splash at once.
     */
    override fun bindAd(adInfo: AdInfo?) {
        if (adInfo != null) {
            canClick = adInfo.canClick
            mediaType = adInfo.mediaType

            contentId = adInfo.contentId
            contentName = adInfo.contentName
            redirectUrl = adInfo.redirectUrl
            val videoUrl = contentId
            if (videoUrl != null) {
                showCachedAd(videoUrl, adInfo.dailyShowTime, adInfo.showTime)
                return
            }
        }

        skipAd()
    }

    /**
     * Clicks are ignored unless the bound ad allowed them. The countdown is stopped first so the
     * timer cannot close the ad while navigation is under way.
     */
    override fun onAdClick() {
        if (canClick) {
            clicked = true
            stopCountdown()
            UrlRouter.create(context)
                .url(UrlUtils.appendAccessOrigin(redirectUrl, "app_kp01"))
                .channel("kpgg")
                .let {
                    AdRouter.navigate(context, false, it)
                }
            AdTrackUtil.trackClick(
                "营销",
                AD_NAME,
                "kp01",
                hashMapOf(
                    "contentId" to (contentId ?: ""),
                    "contentName" to (contentName ?: ""),
                    "resourceId" to "kp01",
                    "resourceType" to "2"
                )
            )

            // Closes the ad one tickInterval (1000 ms) after the click rather than at once.
            Handler().postDelayed({
                skipAd()
            }, tickInterval)
        }
    }

    /**
     * Cancelling here stops a pending onFinish from calling into the view after destroy.
     */
    override fun onDestroy() {
        stopCountdown()
        super.onDestroy()
    }

    /**
     * The position is saved only for video (mediaType 2); onResume restarts playback from it.
     */
    override fun onPause() {
        super.onPause()
        view.pauseAd()
        if (mediaType == 2) {
            savedPosition = view.getCurrentPosition()
        }
    }

    override fun onResume() {
        super.onResume()
        view.resumeAd()
        if (mediaType == 2) {
            view.startWithCurrentPosition(savedPosition)
        }
    }

    override fun onStop() {
        super.onStop()
        view.stopAd()
    }

}
