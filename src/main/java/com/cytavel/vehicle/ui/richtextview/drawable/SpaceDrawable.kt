package com.cytavel.vehicle.ui.richtextview.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A blank drawable of a fixed size in px, for an image span that only takes up room (a gap, or
 * the place of an image still loading).
 */
class SpaceDrawable(private val width: Int, private val height: Int) : Drawable() {

    init {
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSPARENT

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
