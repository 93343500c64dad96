/*
 * Starts a Lottie composition download for a view, using a cache key that ignores the URL's
 * signing parameters. On success the composition is set on the view and plays in an endless loop.
 * Failures on the view or on the task are only logged. Exceptions thrown while starting the
 * download go to ScanTracker and the error log.
 */
package com.cytavel.platform.scan.kernal.intent

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.ErrorLogger

object LottieLoader {

    @JvmStatic
    fun loadLottie(lottieAnimationView: LottieAnimationView, url: String?): LottieTask<LottieComposition>? {
        ErrorLogger.info("lottieLog, start:$url")
        url?.apply {
            try {
                // The return inside apply leaves loadLottie with the task, after the listeners
                // below have been attached.
                return LottieCompositionFactory.fromUrl(lottieAnimationView.context, this, CacheKeyGenerator.generateCacheKey(this)).apply {
                    addListener { onLottieLoaded(url, lottieAnimationView, it) }
                    // This listener is set on the view, not on the task; task failures are logged
                    // by the next listener.
                    lottieAnimationView.setFailureListener { throwable -> onLottieFailure(url, throwable) }
                    addFailureListener { onLottieTaskFailure(url, it) }
                }
            } catch (e: Exception) {
                ScanTracker.reportException(ScanTracker.LOAD_LOTTIE_EXCEPTION, e)
                ErrorLogger.error(e.message)
            }
        }
        // Reached when url is null or when starting the task threw.
        return null
    }

    private fun onLottieLoaded(url: String, lottieAnimationView: LottieAnimationView, composition: LottieComposition) {
        ErrorLogger.info("lottieLog, success: $url it: $composition")
        lottieAnimationView.setComposition(composition)
        lottieAnimationView.repeatCount = LottieDrawable.INFINITE
        lottieAnimationView.playAnimation()
    }

    private fun onLottieFailure(url: String?, throwable: Throwable) {
        ErrorLogger.info("lottieLog, failure:$url msg ${throwable.message}")
        throwable.printStackTrace()
    }

    private fun onLottieTaskFailure(url: String?, throwable: Throwable) {
        ErrorLogger.info("lottieLog, taskFailure:$url msg ${throwable.message}")
        throwable.printStackTrace()
    }
}
