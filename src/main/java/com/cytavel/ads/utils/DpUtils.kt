package com.cytavel.ads.utils

import android.content.res.Resources

/**
 * Converts dp to pixels with the screen's density.
 */
object DpUtils {
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
