package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The growth bar of the member detail page: a grey track, the part reached (progressPercent, 0 to
 * 1) in orange, a mark where the level is kept (startPoint, 0 to 1) and the end mark inset by
 * endPoint dp from the right end.
 */
class PointsProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    var progressPercent: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var startPoint: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var endPoint: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE5E5E5") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF8A00") }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF333333") }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val density = resources.displayMetrics.density
        val end = width - endPoint * density
        val top = height / 2f - 2 * density
        val bottom = height / 2f + 2 * density
        canvas.drawRect(0f, top, end, bottom, trackPaint)
        canvas.drawRect(0f, top, end * progressPercent, bottom, progressPaint)
        canvas.drawCircle(end * startPoint, height / 2f, 4 * density, markPaint)
        canvas.drawCircle(end, height / 2f, 4 * density, markPaint)
    }
}
