/*
 * Plays a pop-in then auto-hide on a view: playBounceIn scales it 0→1→0.8→1 over 500 ms, its
 * ScaleEndListener calls hideAfterDelay, and that method waits one second, shrinks the view to
 * zero in 200 ms, sets it GONE and then runs the callback.
 */
package com.hello.pet.support.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ViewBounceAnimator {

    /**
     * 播放弹出动画效果
     */
    fun playBounceIn(view: View, callBack: () -> Unit = {}) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f, 0.8f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 500
        animatorSet.start()
        // This end listener is what chains into hideAfterDelay; without it the view would stay
        // shown and callBack would never run.
        animatorSet.addListener(ScaleEndListener(view, callBack, animatorSet))
    }

    /**
     * 延时1秒后隐藏
     */
    fun hideAfterDelay(view: View, callBack: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000)
            // The delay runs on the IO dispatcher, so the animators are built and started back on
            // the main thread.
            withContext(Dispatchers.Main) {
                val animX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                val animY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
                val animSet = AnimatorSet()
                animSet.playTogether(animX, animY)
                animSet.duration = 200
                animSet.start()
                animSet.addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view.visibility = View.GONE
                        animSet.removeAllListeners()
                        // callBack runs only after the view is GONE and the set's listeners are
                        // cleared.
                        callBack()
                    }

                })
            }
        }
    }

}
