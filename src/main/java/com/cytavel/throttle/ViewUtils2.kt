package com.cytavel.throttle

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * View 显隐工具
 */
object ViewUtils2 {

    private const val THROTTLE_MS = 500L

    /**
     * Throttles taps on the view: a tap within THROTTLE_MS of the last one it let through is
     * dropped.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setup(view: View) {
        var lastTap = 0L
        view.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            val now = SystemClock.uptimeMillis()
            val drop = now - lastTap < THROTTLE_MS
            if (!drop) lastTap = now
            drop
        }
    }

    private var lastThrottled = 0L

    /**
     * Runs action unless an action let through here ran less than windowDuration ms ago.
     */
    @JvmStatic
    fun throttle(windowDuration: Long, action: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        if (now - lastThrottled < windowDuration) return
        lastThrottled = now
        action()
    }

    /**
     * Takes the tap throttle of setup off the view.
     */
    @JvmStatic
    fun reset(view: View) {
        view.setOnTouchListener(null)
    }

    @JvmStatic
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    /** Marks the view's last load as failed (its activated state is cleared). */
    @JvmStatic
    fun markError(view: View) {
        view.isActivated = false
    }

    /** Marks the view's last load as done (activated). */
    @JvmStatic
    fun markSuccess(view: View) {
        view.isActivated = true
    }

    @JvmStatic
    fun show(view: View) = visible(view)

    @JvmStatic
    fun hide(view: View) = gone(view)

    @JvmStatic
    fun showView(view: View) = visible(view)

    @JvmStatic
    fun goneView(view: View) = gone(view)

    @JvmStatic
    fun isViewVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    /** VISIBLE when visible, otherwise GONE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The colour resource resolved against the view's context (its theme). */
    @JvmStatic
    fun colorOf(view: View, @ColorRes colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

    @JvmStatic
    fun getColor(view: View, @ColorRes colorRes: Int): Int = colorOf(view, colorRes)

    /** The string resource read through the view's context. */
    @JvmStatic
    fun getString(view: View, @StringRes stringRes: Int): String = view.context.getString(stringRes)
}
