package com.cytavel.ads.base.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cytavel.ads.ext.getDp2px

/**
 * The page marks under a banner: one rounded mark a page (radius and width:height ratio in dp,
 * 1 for dots), the current one in the selected colour, centred at the bottom.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var color = 0
    private var selectedColor = 0
    private var style = 0
    private var radius = 1.2f
    private var ratio = 1f
    private var spacing = 10f
    var bottomMargin = 8f
        private set
    private var pageCount = 0
    private var current = 0

    fun setIndicatorColor(color: Int): IndicatorView = apply { this.color = color }

    fun setIndicatorSelectorColor(color: Int): IndicatorView = apply { selectedColor = color }

    fun setIndicatorStyle(style: Int): IndicatorView = apply { this.style = style }

    fun setIndicatorRadius(radiusDp: Float): IndicatorView = apply { radius = radiusDp }

    fun setIndicatorRatio(ratio: Float): IndicatorView = apply { this.ratio = ratio }

    fun setBottomMargin(bottomMarginDp: Float): IndicatorView = apply { bottomMargin = bottomMarginDp }

    fun setIndicatorSpacing(spacingDp: Float): IndicatorView = apply { spacing = spacingDp }

    fun setPageCount(count: Int) {
        pageCount = count
        current = 0
        invalidate()
    }

    fun setCurrentPage(position: Int) {
        current = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        val density = resources.displayMetrics.density
        val height = radius * 2 * density
        val width = height * ratio
        val gap = spacing * density
        val total = pageCount * width + (pageCount - 1) * gap
        var left = (measuredWidth - total) / 2
        val top = measuredHeight - getDp2px(bottomMargin.toInt()) - height
        for (i in 0 until pageCount) {
            paint.color = if (i == current) selectedColor else color
            rect.set(left, top, left + width, top + height)
            canvas.drawRoundRect(rect, height / 2, height / 2, paint)
            left += width + gap
        }
    }
}
