/*
 * Converts "rgb(r, g, b)" and "rgba(r, g, b, a)" strings into packed ARGB color ints, falling back
 * to a color resource. getColorValue is the only public entry and picks a parser by a
 * case-insensitive prefix check. Each parser cuts off the prefix and the final character, splits
 * the rest on commas and packs the channels with bit shifts.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.cytavel.android.component.logger.core.ErrorLogger

object ColorUtils {

    private fun getColorFromRGB(context: Context, rgb: String?, defaultColor: Int): Int {
        val defalutColor = ContextCompat.getColor(context, defaultColor)
        if (rgb.isNullOrEmpty()){
            return defalutColor
        }
        // Any parse failure is logged and the default is returned. This covers a non-numeric
        // channel, and also a too-short string such as "rgb", whose cut range ends before it
        // starts.
        try {
            val rgbList = rgb
                .subSequence("rgb(".count(), rgb.count() - 1)
                .split(",")
                .map {
                    (it.trim()).toInt()
                }

            return if (rgbList.size == 3) {
                // For example, "rgb(255, 128, 0)" packs 0xFF0000, 0x8000 and 0x00 under the opaque
                // alpha 0xFF000000, giving 0xFFFF8000.
                val red = rgbList[0] shl 16
                val green = rgbList[1] shl 8
                val blue = rgbList[2]
                (0xFF shl 24) or red or green or blue
            } else {
                defalutColor
            }
        } catch (e: Exception) {
            ErrorLogger.error(e.message)
            return defalutColor
        }
    }

    private fun getColorFromRGBA(context: Context, rgba: String?, defaultColor: Int): Int {
        val defaultDefalutColor = ContextCompat.getColor(context, defaultColor)
        if (rgba.isNullOrEmpty()){
            return defaultDefalutColor
        }
        try {
            val rgbList = rgba
                .subSequence("rgba(".count(), rgba.count() - 1)
                .split(",")
                .map {
                    (it.trim()).toFloat()
                }

            return if (rgbList.size == 4) {
                // Alpha is a 0–1 fraction scaled to 0–255 with rounding, so 0.5 gives 128 (0x80).
                // The color channels are truncated instead, so 12.7 becomes 12.
                val alpha = (255 * rgbList[3] + 0.5f).toInt() shl 24
                val red = rgbList[0].toInt() shl 16
                val green = rgbList[1].toInt() shl 8
                val blue = rgbList[2].toInt()
                alpha or red or green or blue
            } else {
                defaultDefalutColor
            }
        } catch (e: Exception) {
            ErrorLogger.error(e.message)
            return defaultDefalutColor
        }
    }

    fun getColorValue(context: Context, rgba: String?, defaultColor: Int): Int {
        // defaultColor is a color resource id, and each method resolves it to a color value with
        // ContextCompat.getColor.
        val defalutColor = ContextCompat.getColor(context, defaultColor)
        return if (rgba.isNullOrBlank()){
            defalutColor
        }else if (rgba.startsWith("rgba", true)){
            getColorFromRGBA(context, rgba, defaultColor)
        }else if (rgba.startsWith("rgb", true)){
            getColorFromRGB(context, rgba, defaultColor)
        }else{
            defalutColor
        }
    }
}
