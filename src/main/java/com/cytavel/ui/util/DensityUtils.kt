package com.cytavel.ui.util

import android.content.Context
import android.util.TypedValue

object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun sp2px(context: Context, sp: Number): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
