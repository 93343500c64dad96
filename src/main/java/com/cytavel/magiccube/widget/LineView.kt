/*
 * A View that draws one straight line across its padded content area, horizontal when that area is
 * wider than tall and vertical otherwise. The line runs along the longer side and its stroke is as
 * thick as the shorter side, so it fills the area. The line is dashed only when the type is "dash"
 * and setIntervals has built a dash effect. The setters only store values, which the next onDraw
 * reads.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

internal class LineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {

    companion object {
        /**
         * onDraw compares lineType with TYPE_Dash_line; any other string draws solid.
         */
        const val TYPE_Solid_line = "solid"
        const val TYPE_Dash_line = "dash"
    }

    private val paint by lazy {
        Paint().also { paint ->
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = Paint.Style.STROKE
        }
    }
    private val path by lazy { Path() }

    private var lineColor = Color.BLACK
    private var lineType: String = TYPE_Solid_line

    /**
     * Starts as 5 on, 5 off; setIntervals writes into this same array.
     */
    private val intervals by lazy { floatArrayOf(5f, 5f) }

    /**
     * Null until setIntervals builds it, and while null every line draws solid.
     */
    private var dashPathEffect: DashPathEffect? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Content size is width minus horizontal padding and height minus vertical padding,
        // clamped to 0 when the padding exceeds the size.
        var width = (measuredWidth - paddingLeft - paddingRight).toFloat()
        var height = (measuredHeight - paddingTop - paddingBottom).toFloat()

        if (width < 0) {
            width = 0f
        }
        if (height < 0) {
            height = 0f
        }

        // Copied to a local so the nullable mutable property can be checked and used as one value.
        val dashPathEffect = this.dashPathEffect
        path.reset()
        // Cleared on every draw, so a line switched back to solid does not keep the old dash
        // effect.
        paint.pathEffect = null

        //横线
        if (width > height) {
            // For a 100x4 content area with paddingTop 2 and paddingLeft 0, the path runs from
            // (0,4) to (100,4) with a 4 px stroke. The stroke is centred on the path, so it covers
            // y 2 to 6.
            val startX = paddingLeft * 1f
            val startY = paddingTop + height / 2f
            path.moveTo(startX, startY)
            path.lineTo(width + startX, startY)
            paint.color = lineColor
            paint.strokeWidth = height

            if (dashPathEffect != null && lineType == TYPE_Dash_line) {
                paint.pathEffect = dashPathEffect
            }

        } else {
            val startX = paddingLeft + width / 2f
            val startY = paddingTop * 1f
            path.moveTo(startX, startY)
            path.lineTo(startX, startY + height)
            paint.color = lineColor
            paint.strokeWidth = width

            if (dashPathEffect != null && lineType == TYPE_Dash_line) {
                paint.pathEffect = dashPathEffect
            }
        }
        canvas.drawPath(path, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setIntervals(lineWidth: Float, spacing: Float) {
        // A new effect is built only when either value differs from the stored one, so repeating
        // the same values keeps the current effect.
        if (intervals[0] != lineWidth || intervals[1] != spacing) {
            intervals[0] = lineWidth
            intervals[1] = spacing
            dashPathEffect = DashPathEffect(intervals, 0f)
        }
    }

    fun setLineColor(color: Int) {
        lineColor = color
    }

    fun setLineType(type: String) {
        lineType = type
    }
}
