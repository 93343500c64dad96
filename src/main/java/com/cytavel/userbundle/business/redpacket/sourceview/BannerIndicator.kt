/*
 * Draws a horizontally centred row of round dots, one for each of `number`, and fills the dot at
 * `position` with the selected colour and the rest with the normal colour. Colours and sizes come
 * from the BannerIndicator styled attributes, with fallbacks when they are absent.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.caltalor.hzk.R

class BannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {
    /**
     * Assigning `number` does not call invalidate, unlike `position`, so the new count shows only
     * on the next redraw.
     */
    var number: Int = 0
    var position: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint()
    private val selectedColor: Int
    private val normalColor: Int
    private val dotRadius: Float
    private val dotSpacing: Float

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        // Attributes are read by index: 0 is the radius, 1 the selected colour, 2 the spacing and
        // 3 the normal colour.
        val types = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator)
        selectedColor = types.getColor(1, Color.RED)
        normalColor = types.getColor(3, Color.BLACK)
        dotRadius = types.getDimension(0, 10f)
        dotSpacing = types.getDimension(2, 20f)
        types.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width / 2
        // Example: width 200, 3 dots, radius 10, spacing 20 gives a row 100 wide, so startX is 50.
        // The centres then fall at 60, 100 and 140, which is symmetric about the middle.
        var startX = viewWidth - (dotRadius * 2 * number + dotSpacing * (number - 1)) / 2
        canvas.save()
        // With a count of zero nothing is drawn, which avoids the negative row width this start
        // offset would produce.
        if (number > 0) {
            for (i in 0 until number) {
                paint.color = if (i == position) selectedColor else normalColor
                canvas.drawCircle(startX + i * dotSpacing + (2 * i + 1) * dotRadius, (height / 2).toFloat(), dotRadius, paint)
            }
        }
        canvas.restore()
    }
}
