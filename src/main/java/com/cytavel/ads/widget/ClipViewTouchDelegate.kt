package com.cytavel.ads.widget

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Hands the touches in [bounds] (the ad view's rect widened to its close icon outside it) to the ad
 * view, in the ad view's own coordinates, so the icon drawn past the view's edge gets its taps.
 */
class ClipViewTouchDelegate(private val bounds: Rect, private val delegateView: View) : TouchDelegate(bounds, delegateView) {

    private var delegateTargeted = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            delegateTargeted = bounds.contains(event.x.toInt(), event.y.toInt())
        }
        if (!delegateTargeted) return false
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            delegateTargeted = false
        }
        return dispatch(event)
    }

    private fun dispatch(event: MotionEvent): Boolean {
        event.offsetLocation(-delegateView.left.toFloat(), -delegateView.top.toFloat())
        return delegateView.dispatchTouchEvent(event)
    }
}
