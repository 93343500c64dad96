package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An indeterminate circular progress indicator: an arc turning once a second while visible.
 */
class HMUICircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        strokeWidth = 3 * context.resources.displayMetrics.density
    }
    private val bounds = RectF()
    private var startTime = 0L

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth
        bounds.set(inset, inset, width - inset, height - inset)
        if (startTime == 0L) startTime = System.currentTimeMillis()
        val angle = 360f * ((System.currentTimeMillis() - startTime) % TURN_MS) / TURN_MS
        canvas.drawArc(bounds, angle, 270f, false, paint)
        if (visibility == VISIBLE) postInvalidateOnAnimation()
    }

    private companion object {
        const val TURN_MS = 1000L
    }
}
