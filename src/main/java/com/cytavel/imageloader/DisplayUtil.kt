package com.cytavel.imageloader

import android.content.res.Resources

object DisplayUtil {

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        // Adds 0.5 and then rounds down, giving the nearest pixel: 300dp at density 2 gives
        // 600.
        return Math.floor((dp * density + 0.5f).toDouble()).toInt()
    }

    @JvmStatic
    fun getDensity(): Float {
        return Resources.getSystem().displayMetrics.density
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

}
