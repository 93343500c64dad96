/*
 * Draws a drawable behind its own text, sized to the measured text plus padding and shifted right
 * by the start margin. getSize measures the text and sets the drawable's bounds, which draw later
 * reads to center the drawable vertically in the line. chooseHeight grows the line by the vertical
 * padding when the whole span lies on that line. Before drawing the text, draw applies any extra
 * character styles from setStyles to the paint. The companion builds spans on a GradientDrawable
 * with either a stroke or gradient colors, plus per-corner radii.
 */
package com.cytavel.magiccube.parser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.text.style.UpdateLayout

class MTCustomerDrawableSpan(private val drawable: Drawable) : ReplacementSpan(), LineHeightSpan, UpdateLayout {

    private var paddingStart = 0
    private var paddingTop = 0
    private var paddingEnd = 0
    private var paddingBottom = 0
    private var marginStart = 0
    private var marginEnd = 0

    /**
     * Styles applied to the paint in draw just before the text is drawn; entries that are
     * themselves MTCustomerDrawableSpan are skipped.
     */
    private var styles: Array<CharacterStyle>? = null

    fun setHorizontalMargins(marginStart: Int, marginEnd: Int) {
        this.marginStart = marginStart
        this.marginEnd = marginEnd
    }

    fun setPadding(start: Int, top: Int, end: Int, bottom: Int) {
        paddingStart = start
        paddingTop = top
        paddingEnd = end
        paddingBottom = bottom
    }

    fun setStyles(span: Array<CharacterStyle>) {
        styles = span
    }

    private var metricsCaptured = false
    /**
     * Created on first use and reused by every draw call, which refills it from the drawing paint
     * each time.
     */
    private val fontMetricsLazy = lazy { Paint.FontMetricsInt() }
    private val fontMetrics by fontMetricsLazy

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        val spanned = text as? Spanned ?: return
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)
        // Only the first call records the incoming line metrics; later calls leave the cached
        // values unchanged.
        if (!metricsCaptured) {
            cachedTop = fm.top
            cachedAscent = fm.ascent
            cachedDescent = fm.descent
            cachedBottom = fm.bottom
            metricsCaptured = true
        }
        // 整个span位于当前行内时，按上下内边距扩展行高
        if (start <= spanStart && spanStart <= end && start <= spanEnd && spanEnd <= end && spanEnd > spanStart && (paddingTop > 0 || paddingBottom > 0)) {
            fm.ascent -= paddingTop
            fm.top -= paddingTop
            fm.descent += paddingBottom
            fm.bottom += paddingBottom
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        System.currentTimeMillis()
        val sequence = text ?: ""
        canvas.save()
        paint.getFontMetricsInt(fontMetrics)
        val fontHeight = fontMetrics.descent - fontMetrics.ascent
        // The drawable's own center is placed on the line's midpoint. For example, with top 0,
        // bottom 40 and a drawable 30 high, centerY is 20 and the drawable starts at y 5. The half
        // height uses integer division.
        val centerY = top + (bottom - top) / 2f
        canvas.translate(x + marginStart, centerY - drawable.bounds.height() / 2)
        drawable.draw(canvas)
        canvas.restore()
        // updateDrawState needs a TextPaint, so the styles are applied only when the paint is one.
        if (paint is TextPaint) {
            styles?.forEach {
                if (it !is MTCustomerDrawableSpan) {
                    it.updateDrawState(paint)
                }
            }
        }
        // The baseline centers the ascent-to-descent box on centerY. For example, with ascent -16,
        // descent 4 and centerY 20, fontHeight is 20 and the baseline is 20 + 10 - 4 = 26, so the
        // glyphs span 10 to 30.
        canvas.drawText(sequence, start, end, x + marginStart + paddingStart, centerY + fontHeight / 2 - fontMetrics.descent, paint)
    }


    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = paint.measureText(text ?: "", start, end)
        // Without metrics, the width is computed directly and the drawable bounds are left
        // untouched. For example, textWidth 50, padding 8 and 8, and margins 4 and 4 give 74.
        if (fm == null) {
            return (textWidth + paddingStart + paddingEnd + marginStart + marginEnd).toInt()
        }
        val fontHeight = fm.descent - fm.ascent
        // draw reads these bounds. The width is the text plus the horizontal padding, for example
        // 66 for the numbers above, and the height is the font height plus the vertical padding.
        // Only the returned size includes the margins.
        drawable.setBounds(0, 0, (textWidth + paddingStart + paddingEnd).toInt(), fontHeight + paddingTop + paddingBottom)
        return drawable.bounds.width() + marginStart + marginEnd
    }

    companion object {
        fun createStrokedSpan(width: Int, color: Int, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): MTCustomerDrawableSpan {
            return MTCustomerDrawableSpan(GradientDrawable().apply {
                setStroke(width, color)
                // GradientDrawable takes eight values, an x and y radius for each corner in the
                // order top-left, top-right, bottom-right, bottom-left. Repeating each value for
                // both axes makes every corner circular.
                cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            })
        }

        fun createGradientSpan(colors: IntArray, orientation: GradientDrawable.Orientation, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): MTCustomerDrawableSpan {
            return MTCustomerDrawableSpan(GradientDrawable().apply {
                cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
                this.colors = colors
                this.orientation = orientation
            })
        }
    }

    /**
     * These stay -1 until chooseHeight runs for the first time.
     */
    private var cachedAscent = -1
    private var cachedDescent = -1
    private var cachedTop = -1
    private var cachedBottom = -1
}
