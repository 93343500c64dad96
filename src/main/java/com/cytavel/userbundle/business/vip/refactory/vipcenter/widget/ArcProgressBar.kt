package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The growth arc of the level card: an upper arc of 180 degrees in the level's colour, the part up
 * to progress (of maxProgress) drawn over it in white, and a dot where the level's own threshold
 * (pointProgress) lies.
 */
class ArcProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var maxProgress = 0
    private var progress = 0
    private var pointProgress = 0
    private val stroke = 6 * resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(bgPaint).apply { color = Color.WHITE }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val oval = RectF()

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setProgress(value: Int) {
        progress = value
        invalidate()
    }

    fun setPointProgress(value: Int) {
        pointProgress = value
        invalidate()
    }

    fun setArcBgColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    private fun sweepOf(value: Int): Float =
        if (maxProgress <= 0) 0f else 180f * value.coerceIn(0, maxProgress) / maxProgress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(width / 2f, height.toFloat()) - stroke
        if (radius <= 0) return
        val centerX = width / 2f
        val centerY = stroke + radius
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        canvas.drawArc(oval, 180f, 180f, false, bgPaint)
        canvas.drawArc(oval, 180f, sweepOf(progress), false, progressPaint)
        if (pointProgress > 0) {
            val angle = Math.toRadians(180.0 + sweepOf(pointProgress))
            canvas.drawCircle(centerX + radius * cos(angle).toFloat(), centerY + radius * sin(angle).toFloat(), stroke, pointPaint)
        }
    }
}
