package com.cytavel.allpay.utils

import android.content.Context

/**
 * 尺寸换算
 */
object DimenUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DensityUtils.dp2px(context, dp.toFloat())
}
