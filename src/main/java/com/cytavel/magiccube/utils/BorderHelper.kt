package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * Draws a DSL view's border (colour, width, corner radii) and clips its content to the rounded
 * corners.
 */
class BorderHelper(private val context: Context, private val view: View) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var borderWidth = 0
    private var borderColor = 0
    private val radii = FloatArray(8)
    private val rect = RectF()
    private val path = Path()

    fun setBorderColor(color: Int) {
        borderColor = color
        view.invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        view.invalidate()
    }

    fun setRadius(radius: Int) {
        setRadii(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())
    }

    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        floatArrayOf(lt, lt, rt, rt, rb, rb, lb, lb).copyInto(radii)
        view.invalidate()
    }

    fun getBorderWidth() = borderWidth

    fun getBorderColor() = borderColor

    fun getRadii(): FloatArray = radii.copyOf()

    private fun hasRadius() = radii.any { it > 0f }

    /** Clips the view's drawing to its rounded outline. */
    fun drawBorder(canvas: Canvas) {
        if (!hasRadius()) return
        rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.clipPath(path)
    }

    /** Strokes the border over the view's content. */
    fun drawForeground(canvas: Canvas) {
        if (borderWidth <= 0) return
        paint.color = borderColor
        paint.strokeWidth = borderWidth.toFloat()
        val half = borderWidth / 2f
        rect.set(half, half, view.width - half, view.height - half)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
