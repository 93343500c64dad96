/*
 * Sets a single typeface on the paint for both measuring and drawing, so measured widths match the
 * drawn glyphs. A null typeface is passed to the paint unchanged.
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * @description: 自定义字体样式
 */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        apply(paint, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint, typeface)
    }

    private fun apply(paint: Paint, tf: Typeface?) {
        paint.typeface = tf
    }
}
