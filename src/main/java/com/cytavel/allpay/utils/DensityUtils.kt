package com.cytavel.allpay.utils

import android.content.Context

/**
 * 尺寸换算
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
