package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cytavel.magiccube.utils.BorderHelper

/**
 * The bar of a DSL "progress" node: the part progress/max filled in the progress colour, with the
 * node's border.
 */
class BorderProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), IBorder {

    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var progress = 0
        private set
    var max = 100
        private set

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        canvas?.let { hbBorderHelper.drawBorder(it) }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        if (max > 0) {
            rect.set(0f, 0f, width * progress.coerceIn(0, max) / max.toFloat(), height.toFloat())
            canvas.drawRect(rect, paint)
        }
        hbBorderHelper.drawForeground(canvas)
    }

    override fun setStrokeColor(color: Int) = hbBorderHelper.setBorderColor(color)

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) = hbBorderHelper.setRadii(lt, rt, rb, lb)

    override fun setRadius(radiusDp: Float) = hbBorderHelper.setRadius(radiusDp.toInt())

    override fun setStrokeWidth(width: Float) = hbBorderHelper.setBorderWidth(width.toInt())

    override fun setDash(isDash: Boolean) {
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }
}
