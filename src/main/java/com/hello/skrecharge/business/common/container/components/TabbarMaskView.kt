/*
 * Draws a full-view color mask that fades in on show() and out on hide(), and swallows touches
 * while visible. Both fades rebuild the background from maskColor with an alpha taken from
 * opacity, falling back to the default when opacity is null. Only one fade is tracked in
 * fadeAnimator; each show or hide cancels the current one first. The shown flag records the last
 * request, so the end of a cancelled fade-out does not hide a mask that show() asked for.
 */
package com.hello.skrecharge.business.common.container.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.alipay.mobile.beehive.R
import kotlin.math.roundToInt

internal class TabbarMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val defaultMaskColor = ContextCompat.getColor(context, R.color.black)

    private val defaultOpacity: Float = 0.5F

    /**
     * A zero default makes show() and hide() without arguments change the mask at once instead of
     * fading.
     */
    private val defaultDuration: Long = 0

    private var maskColor: Int = defaultMaskColor

    private var opacity: Float? = defaultOpacity

    private var duration: Long? = defaultDuration

    /**
     * Read in the fade-out end action to decide whether to set GONE.
     */
    private var shown: Boolean = false

    init {
        // Until a setter or fade runs, the raw default color is used without the default opacity.
        background = ColorDrawable(defaultMaskColor)
        // Being clickable lets the mask consume taps instead of passing them to the views under
        // it.
        isClickable = true
    }

    fun setMaskColor(color: Int) {
        maskColor = color
        updateBackground()
    }

    fun setOpacity(opacity: Float?) {
        this.opacity = opacity
        updateBackground()
    }

    fun setDuration(duration: Long?) {
        this.duration = duration
    }

    private fun updateBackground() {
        // Example: maskColor 0xFF112233 with opacity 0.5 gives alpha 127.5, which rounds to 128,
        // so the result is 0x80112233.
        val rgb = maskColor and 0x00FFFFFF
        val alpha = ((opacity ?: defaultOpacity) * 255).roundToInt()
        val result = (rgb) or (alpha shl 24)

        background = ColorDrawable(result)
    }

    private fun onFadeOutUpdate(animator: ValueAnimator) {
        // Each frame is drawn at the fade's value while the stored opacity is kept for the next fade-in.
        val stored = opacity
        setOpacity(animator.animatedValue as Float)
        opacity = stored
    }

    private fun onFadeInUpdate(animator: ValueAnimator) {
        setOpacity(animator.animatedValue as Float)
    }

    private fun fadeIn() {
        val animator = ValueAnimator.ofFloat(0F, opacity ?: defaultOpacity)
        animator.duration = (duration ?: defaultDuration)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(::onFadeInUpdate)
        // Also runs when cancelAnimator() cancels this fade, clearing the reference again.
        animator.addEndAction {
            fadeAnimator = null
        }
        animator.start()
        fadeAnimator = animator
    }

    private fun fadeOut() {
        // Starts from the stored opacity, not the alpha on screen, so a fade-out that cancels a
        // half-finished fade-in jumps to full opacity first.
        val animator = ValueAnimator.ofFloat(opacity ?: defaultOpacity, 0F)
        animator.duration = (duration ?: defaultDuration)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(::onFadeOutUpdate)
        animator.addEndAction {
            Log.d("skChangeTabbarMask", "current = " + shown)
            fadeAnimator = null
            // A show() during the fade cancels it and sets shown to true first, so the mask stays
            // visible.
            if(!shown){
                visibility = GONE
            }
        }
        animator.start()
        fadeAnimator = animator
    }

    private var fadeAnimator: ValueAnimator? = null

    private fun cancelAnimator() {
        // Animators that already finished are not cancelled, but the reference is dropped in every
        // case.
        fadeAnimator?.takeIf(ValueAnimator::isRunning)?.cancel()
        fadeAnimator = null
    }

    fun show(duration: Long? = defaultDuration) {
        shown = true
        // The duration is stored, so later fades use it, and null falls back to the default.
        this.duration = duration
        cancelAnimator()
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
        fadeIn()
    }

    fun hide(duration: Long? = defaultDuration) {
        shown = false
        this.duration = duration
        cancelAnimator()
        // A mask that is already GONE or INVISIBLE is left as it is, and no fade or end action
        // runs.
        if (visibility == VISIBLE) {
            fadeOut()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here runs the fade-out end action, so a detached mask that was being hidden
        // ends up GONE.
        cancelAnimator()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes every touch while visible; otherwise the default View handling applies.
        return if (visibility == VISIBLE) true else super.onTouchEvent(event)
    }
}
