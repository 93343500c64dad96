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
        // Adding 0.5 and then taking the ceiling always rounds up, so at density 2.0, 10dp gives
        // 20.5 and becomes 21.
        return Math.ceil((dp * scale + 0.5f).toDouble()).toInt()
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
