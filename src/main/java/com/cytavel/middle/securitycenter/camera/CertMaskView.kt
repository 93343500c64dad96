package com.cytavel.middle.securitycenter.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The frame the car is aimed into: dims the picture round it and draws its border while the
 * camera waits or previews; gone while the clip plays back.
 */
class CertMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val shade = Paint().apply { color = Color.parseColor("#99000000") }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private var previewing = false

    fun showDefault() {
        previewing = false
        visibility = VISIBLE
        invalidate()
    }

    fun showPreview() {
        previewing = true
        visibility = VISIBLE
        invalidate()
    }

    fun showPlaying() {
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = RectF(width * 0.1f, height * 0.25f, width * 0.9f, height * 0.65f)
        if (!previewing) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shade)
        } else {
            canvas.drawRect(0f, 0f, width.toFloat(), frame.top, shade)
            canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), shade)
            canvas.drawRect(0f, frame.top, frame.left, frame.bottom, shade)
            canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, shade)
        }
        canvas.drawRect(frame, border)
    }
}
