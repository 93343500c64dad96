package com.cytavel.ui.util

import android.content.Context

/**
 * Status bar measurements.
 */
object StatusBarUtil {

    /**
     * The system status bar height in px, 0 when the platform does not define it.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
