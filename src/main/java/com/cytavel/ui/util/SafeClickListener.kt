package com.cytavel.ui.util

import android.view.View

/**
 * Click listener that drops a second click within [MIN_CLICK_DELAY_TIME] ms of the last one
 * handled, then calls [onNoDoubleClick].
 */
abstract class SafeClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(v: View)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500
    }
}
