package com.cytavel.allpay.utils

import android.content.Context

import kotlin.math.roundToInt

object SizeUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(
        context: Context,
        dp: Float
    ): Int {
        val scale = context.resources.displayMetrics.density
        // Rounding to the nearest pixel, so at density 2.0, 10dp gives
        // 20.
        return (dp * scale).roundToInt()
    }

    /**
     * 按 750 宽的设计稿将尺寸换算为 px
     * @param designWidth  设计稿中的尺寸
     */
    fun scaleWidthToPx(context: Context, designWidth: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        val deviceWidth = displayMetrics.widthPixels
        // On a 1080 px wide screen, a design size of 100 gives 100 × 1.44 = 144 px.
        return (designWidth * (deviceWidth / 750f)).roundToInt()
    }
}
