/*
 * A card for the energy feature while it is not yet opened. init inflates a vertical layout with
 * its own background. The first displayNotOpen call pulses the subtitle, installs a click handler
 * and sends an exposure event. The handler passes through requireLogin, records a click and routes
 * to targetUrl. animSet serves as a once-only flag, so later calls do nothing.
 * onDetachedFromWindow cancels the pulse.
 */
package com.cytavel.userbundle.business.me.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.ubt.trackPlatformClick
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

class MeMayiEnergyNotOpenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * With repeatCount 5, the pulse plays 6 times at 1000 ms each, about 6 seconds in total.
     */
    companion object {
        const val ANIM_DURATION = 1000L
        const val REPEAT_TIMES = 5
    }

    /**
     * This field stays non-null after it is first set, even after cancel, so it marks that setup
     * has already run.
     */
    private var animSet: AnimatorSet? = null

    init {
        View.inflate(context, R.layout.ub_me_mayi_energy_view_not_open, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.ub_shape_me_energy_bg_not_open)
    }

    fun displayNotOpen(energy: MeMayiEnegyInfo?) {
        // On a second call, the early return keeps the first click listener, including the energy
        // captured with it. It also skips the exposure event, and a cancelled pulse is not
        // restarted.
        if (animSet == null) {
            startAnim()
        } else {
            return
        }
        setOnClickListener {
            // A null energy or targetUrl makes the click a no-op.
            energy?.targetUrl?.let { targetUrl ->
                requireLogin(context) {
                    "app_myAccount".trackPlatformClick("platform_ant_forest_open")
                    UrlRouter.from(context).setUrl(targetUrl).start()
                }
            }
        }
        trackExpose()
    }

    /**
     * Both axes scale the subtitle from 1.0 down to 0.9 and back, so it shrinks and regrows about
     * its pivot.
     */
    private fun startAnim() {
        val anim1 = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tv_subtitle),
            "scaleX",
            1.0f,
            0.9f,
            1.0f
        )
        anim1.duration = ANIM_DURATION
        anim1.repeatCount = REPEAT_TIMES
        val anim2 = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tv_subtitle),
            "scaleY",
            1.0f,
            0.9f,
            1.0f
        )
        anim2.duration = ANIM_DURATION
        anim2.repeatCount = REPEAT_TIMES
        // playTogether keeps the X and Y scaling in step for each of the 6 cycles.
        animSet = AnimatorSet().apply {
            playTogether(anim1, anim2)
            start()
        }
    }

    private fun trackExpose() {
        "app_myAccount".trackPlatformExposeEvent("platform_ant_forest_open", "platform_ant_forest_open")
    }

    /**
     * Cancelling here stops the animators from updating the subtitle once the view has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animSet?.cancel()
    }
}
