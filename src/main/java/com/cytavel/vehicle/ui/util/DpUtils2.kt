package com.cytavel.vehicle.ui.util

import android.content.res.Resources

/**
 * dp to px with the system display density.
 */
object DpUtils2 {

    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)
}
