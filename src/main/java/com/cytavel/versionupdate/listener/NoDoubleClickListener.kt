/*
 * Click listener base class that calls onNoDoubleClick only when the DoubleTapGuard check passes
 * and more than 500 ms of wall-clock time have passed since the last accepted click.
 */
package com.cytavel.versionupdate.listener

import android.view.View

import com.cytavel.atlas.utils.DoubleTapGuard

import java.util.Calendar

abstract  class NoDoubleClickListener: View.OnClickListener {
    companion object{
        const val MIN_CLICK_DELAY_TIME: Int = 500
    }

    /**
     * Starting at 0 means the first click always clears the 500 ms gap.
     */
    private var lastClickTime:Long = 0

    private val doubleTap = DoubleTapGuard()

    override fun onClick(v: View) {
        if (!doubleTap.isNotDoubleTap()) {
            return
        }
        var currentTime = Calendar.getInstance().timeInMillis
        // Strict comparison: with clicks at 1000 and 1500, the gap of exactly 500 is rejected, and
        // rejected clicks don't move lastClickTime.
        if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View?)
}
