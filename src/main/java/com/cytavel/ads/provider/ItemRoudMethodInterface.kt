package com.cytavel.ads.provider

import androidx.annotation.ColorInt

/**
 * A container whose items get round corners and a stroke (sizes in dp, as HBRoundHelper takes them).
 */
interface ItemRoudMethodInterface {
    fun setItemRadius(radius: Float)

    fun setItemRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float)

    fun setItemRadiusTopLeft(radius: Float)

    fun setItemRadiusTopRight(radius: Float)

    fun setItemRadiusBottomLeft(radius: Float)

    fun setItemRadiusBottomRight(radius: Float)

    fun setItemRadiusTop(radius: Float)

    fun setItemRadiusLeft(radius: Float)

    fun setItemRadiusRight(radius: Float)

    fun setItemRadiusBottom(radius: Float)

    fun setItemStrokeWidthColor(strokeWidth: Float, strokeRangePercent: Float, @ColorInt strokeColor: Int)
}
