package com.cytavel.library.lego.utils

import android.content.res.Resources

/**
 * dp to px with the system display density.
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp.toFloat())
}
