package com.cytavel.vehicle.ui.listener

import android.os.SystemClock
import android.view.View

/**
 * A click listener that drops a click coming within MIN_INTERVAL_MS of the last one it passed on.
 */
abstract class OnViewClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onViewClick(view: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
            return
        }
        lastClickTime = now
        onViewClick(v)
    }

    companion object {
        const val MIN_INTERVAL_MS = 500L
    }
}
