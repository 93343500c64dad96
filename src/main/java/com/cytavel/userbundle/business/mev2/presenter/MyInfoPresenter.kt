/*
 * Plays Lottie animations loaded from a URL on a given view, and keeps a small cache of a medal
 * text and the time it was saved in the SharedPrefsHelper store named by CACHE_NAME. playLottie
 * cancels the view's current animation and detaches the listeners it attached earlier, which it
 * tracks in two weak per-view maps. It then attaches new progress and end listeners and starts a
 * composition load: success plays the animation, and failure calls the completion callback. Every
 * medal method goes through getCache, so without a context nothing is written and every read
 * returns its default.
 */
package com.cytavel.userbundle.business.mev2.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.utils.LoginUtils
import java.util.WeakHashMap

/**
 * context may be null; it is only used to open the cache and is handed back by getContext.
 */
class MyInfoPresenter(private val context: Context?) {

    // Invokes the callback once, as soon as the animation passes its halfway point or its progress can't be read.
    class ProgressListener(private val function: () -> Unit) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Update events keep arriving every frame after the halfway mark, so this flag keeps the
         * callback to a single call per listener.
         */
        private var invoked = false
        private fun invokeOnce() {
            if (!invoked) {
                invoked = true
                function.invoke()
            }
        }

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            val value = animation?.animatedValue
            if (value == null) {
                invokeOnce()
                return
            }
            val p = LoginUtils.parseFloat(value.toString())
            // A negative parse result is handled like missing progress. Example: values 0.3, 0.6
            // and 0.9 fire the callback once, at 0.6, and the flag skips 0.9; exactly 0.5 does not
            // fire.
            if (p < 0f) {
                invokeOnce()
            } else if (p > 0.5) {
                invokeOnce()
            }
        }
    }

    /**
     * Treats cancel the same as end, so callers get their completion callback either way; start,
     * end and cancel are logged with the url.
     */
    class AnimationEndListener(private val url: String, private val function: (() -> Unit)?) : AnimatorListenerAdapter() {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            Logger2.log("lottieLog, onAnimationEnd: $url")
            function?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {
            Logger2.log("lottieLog, onAnimationCancel: $url")
            function?.invoke()
        }

        override fun onAnimationStart(animation: Animator?) {
            Logger2.log("lottieLog, onAnimationStart: $url")
        }

    }

    /**
     * Weak keys let a view be collected while the presenter lives on; each map holds only the
     * listener playLottie last attached to that view, so the next call can detach it.
     */
    private val updateListeners = WeakHashMap<LottieAnimationView, ValueAnimator.AnimatorUpdateListener>()
    private val endListeners = WeakHashMap<LottieAnimationView, Animator.AnimatorListener>()

    fun getContext() = context

    fun playLottie(view: LottieAnimationView,
                   url: String?,
                   function: (() -> Unit)? = null,
                   progressFunction: (() -> Unit)? = null
    ): LottieTask<LottieComposition>? {
        Logger2.log("lottieLog, start:" + url)
        // Runs before the old listeners are detached, so any cancel event from the previous run
        // reaches the previous run's callbacks.
        view.cancelAnimation()
        view.scaleType = ImageView.ScaleType.FIT_XY
        // A null url stops here: null is returned and function is not called.
        if (url != null) {
            try {
                // Detaching the previous listeners first keeps repeated calls on the same view
                // from stacking callbacks.
                updateListeners.remove(view)?.let { view.removeUpdateListener(it) }
                endListeners.remove(view)?.let { view.removeAnimatorListener(it) }
                if (progressFunction != null) {
                    val progressListener = ProgressListener(progressFunction)
                    updateListeners[view] = progressListener
                    view.addAnimatorUpdateListener(progressListener)
                }
                // Attached even when function is null, so start, end and cancel are still logged.
                val endListener = AnimationEndListener(url, function)
                endListeners[view] = endListener
                view.addAnimatorListener(endListener)
                // The lambda given to task.a sets and plays the composition. The view's failure
                // listener and the lambda given to task.c both lead to function, so function can
                // be reached from either of them as well as from the end listener.
                val task = LottieCompositionFactory.a(view.context, url)
                task.a {
                    onLottieSuccess(url, view, it)
                }
                view.setFailureListener {
                    onLottieFailure(url, function, it)
                }
                task.c {
                    onLottieTaskFailure(url, function, it)
                }
                return task
            } catch (e: Exception) {
                ErrorLogger.e(e.message)
                function?.invoke()
            }
        }
        return null
    }

    private fun onLottieSuccess(url: String, view: LottieAnimationView, f: LottieComposition) {
        Logger2.log("lottieLog, success: $url it: $f")
        view.setComposition(f)
        view.playAnimation()
    }

    private fun onLottieFailure(url: String, function: (() -> Unit)?, e: Throwable) {
        Logger2.log("lottieLog, failure:$url msg ${e.message}")
        e.printStackTrace()
        function?.invoke()
    }

    private fun onLottieTaskFailure(url: String, function: (() -> Unit)?, e: Throwable) {
        Logger2.log("lottieLog, taskFailure:$url msg ${e.message}")
        e.printStackTrace()
        function?.invoke()
    }

    /**
     * A null context gives null here, which turns every medal read into its default and every
     * write or remove into a no-op.
     */
    private fun getCache(): SharedPrefsHelper? {
        context?.let {
            return SharedPrefsHelper.getInstance(it, CACHE_NAME)
        }
        return null
    }

    private fun getMedalText(): String {
        return getCache()?.getString(MEDAL_TEXT_KEY, "") ?: ""
    }

    fun saveMedalText(medalText: String?) {
        if (medalText.isNullOrBlank()) {
            return
        }
        getCache()?.putString(MEDAL_TEXT_KEY, medalText)
    }

    fun clearMedalText() {
        getCache()?.remove(MEDAL_TEXT_KEY)
    }

    /**
     * True only when the given text and the cached text are both non-blank and differ, e.g. cached
     * Gold and given Silver; if nothing is cached yet, the text counts as unchanged.
     */
    fun isMedalTextChanged(medalText: String?): Boolean {
        if (medalText.isNullOrBlank()) {
            return false
        }
        val cacheMedalText = getMedalText()
        if (cacheMedalText.isBlank()) {
            return false
        }
        return medalText != cacheMedalText
    }

    private fun getMedalTime(): Long {
        return getCache()?.getLong(MEDAL_TIME_KEY, 0L) ?: 0L
    }

    fun saveMedalTime() {
        // Stores the current epoch milliseconds; the elvis yields Unit when there is no cache.
        return getCache()?.putLong(MEDAL_TIME_KEY, System.currentTimeMillis()) ?: Unit
    }

    fun clearMedalTime() {
        getCache()?.remove(MEDAL_TIME_KEY)
    }

    /**
     * Valid when a time is stored and less than MEDAL_VALID_DAYS have passed. Three days is
     * 259,200,000 ms, which fits in Int, so a time saved two days ago (172,800,000 ms) is valid.
     */
    fun isMedalTimeValid(): Boolean {
        val medalTime = getMedalTime()
        // 0 is the default for a missing entry, so nothing saved reads as invalid.
        if (medalTime <= 0) {
            return false
        }
        val logTime = System.currentTimeMillis() - medalTime
        return logTime < MEDAL_VALID_DAYS * 24 * 60 * 60 * 1000
    }

    fun clearMedal() {
        clearMedalTime()
        clearMedalText()
    }

    companion object {
        const val CACHE_NAME = "user_center_cache"
        const val MEDAL_VALID_DAYS = 3
        const val MEDAL_TIME_KEY = "medalTime"
        const val MEDAL_TEXT_KEY = "medalTextKey"
    }

}
