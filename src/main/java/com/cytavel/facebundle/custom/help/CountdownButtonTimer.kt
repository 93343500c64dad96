/*
 * Drives a 3-2-1 countdown on a text view, then hides the view and notifies an optional listener.
 * The timer runs 3200 ms with 1000 ms ticks; each tick shows the current number and plays a
 * one-second fade-and-shrink, so each digit fades out as the next tick arrives.
 */
package com.cytavel.facebundle.custom.help

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

class CountdownButtonTimer(private val btn: TextView, private val listener: CountdownListener? = null) : CountDownTimer(3200, 1000) {
    /**
     * Next digit to show; decremented on each tick, so successive ticks show 3, 2, then 1.
     */
    var remaining = 3


    init {
        try {
            val mVoltageType = Typeface.createFromAsset(btn.context.getAssets(), "fonts/alternate_bold.ttf")
            btn.typeface = mVoltageType
        } catch (error: Throwable) {
            Log.i("xxxx,", "typeface error is ${error.message}")
        }
    }

    override fun onFinish() {
        btn.visibility = View.INVISIBLE
        listener?.onCountdownFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Any tick after the third leaves the text untouched.
        if (remaining < 1) return
        btn.text = remaining.toString()

        remaining--

        //透明度动画
        var animationAlpha = AlphaAnimation(1.0f, 0.0f)
        animationAlpha.duration = 1000
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(animationAlpha)

        //大小动画
        val scaleAnimation = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1000
        animationSet.addAnimation(scaleAnimation)
        btn.startAnimation(animationSet)
    }
}
