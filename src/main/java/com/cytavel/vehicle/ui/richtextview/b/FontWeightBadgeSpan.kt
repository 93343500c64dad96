/*
 * A replacement span that draws its text range as a badge: a rounded rectangle with an optional
 * fill and a stroked border around the text. The text is drawn with a paint built from the span's
 * own colour, size and weight, not the layout's paint. getSize and draw each build that paint
 * through createPaint, so the measured and drawn widths come from the same settings. getSize grows
 * the line's top and bottom by the padding and the border width. draw then centres the box and the
 * text inside the line bounds it receives.
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.vehicle.ui.richtextview.FontNameType
import com.cytavel.vehicle.ui.richtextview.FontWeightType

class FontWeightBadgeSpan(
    private val context: Context,
    private val textColor: Int,
    private val textSize: Float,
    private val textFontWeight: String,
    private val borderWidth: Float,
    private val borderColor: Int,
    private val borderRadius: Float,
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val bgColor: Int?

) : ReplacementSpan() {

    /**
     * Builds a new paint on every call. CENTER alignment makes the x passed to drawText the
     * horizontal centre of the text.
     */
    private fun createPaint(context: Context, fontWeight: String): TextPaint {
        val textPaint = TextPaint()

        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.isDither = true

        // MEDIUM and SEMIBOLD use fake bold, and BOLD uses the default bold typeface. DINA loads
        // one asset font, while DINABLOD and DINABOLD load the same bold asset. Any other value
        // gets the default normal typeface. If loading an asset throws, the error is logged and
        // the paint keeps its default typeface.
        when (fontWeight) {
            FontWeightType.MEDIUM.type -> {
                textPaint.isFakeBoldText = true
            }

            FontWeightType.SEMIBOLD.type -> {
                textPaint.isFakeBoldText = true
            }

            FontWeightType.BOLD.type -> {
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            FontWeightType.DINA.type -> {
                try {
                    val typeface =
                        Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
                    textPaint.typeface = typeface
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    exception.printStackTrace()
                    Logger2.e("RichTextView", "字体名解析异常：" + exception)
                }

            }

            FontWeightType.DINABLOD.type -> {
                try {
                    val typeface =
                        Typeface.createFromAsset(
                            context.assets,
                            FontNameType.DINAlternateBold.type
                        )
                    textPaint.typeface = typeface
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    exception.printStackTrace()
                    Logger2.e("RichTextView", "字体名解析异常：" + exception)
                }

            }

            FontWeightType.DINABOLD.type -> {
                try {
                    val typeface =
                        Typeface.createFromAsset(
                            context.assets,
                            FontNameType.DINAlternateBold.type
                        )
                    textPaint.typeface = typeface

                } catch (exception: Exception) {
                    exception.printStackTrace()
                    exception.printStackTrace()
                    Logger2.e("RichTextView", "字体名解析异常：" + exception)
                }

            }

            else -> {
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
        return textPaint
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width counts the border once, rounded up, not once per side. For example, text
        // 40.6px wide with padding 8 and 8 and a 1.5 border gives 40+8+8+2=58.
        val textPaint = createPaint(context, textFontWeight)
        val textWidth = textPaint.measureText(text, start, end)
        if (fm != null) {
            // toInt truncates toward zero. For example, ascent -28.4 with paddingTop 4 and border
            // 1.5 gives -28-4-2=-34. ascent and descent are left unchanged.
            fm.top = textPaint.ascent().toInt() - paddingTop -
                    kotlin.math.ceil(borderWidth.toDouble()).toInt()
            fm.bottom = textPaint.descent().toInt() + paddingBottom +
                    kotlin.math.ceil(borderWidth.toDouble()).toInt()
        }
        return textWidth.toInt() + paddingLeft + paddingRight +
                kotlin.math.ceil(borderWidth.toDouble()).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val textPaint = createPaint(context, textFontWeight)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val textWidth = textPaint.measureText(text, start, end)
        // Spans the full line height from top to bottom. Its width matches getSize, but it keeps
        // the unrounded text width.
        val borderRect =
            RectF(x,
                top.toFloat(),
                x + textWidth + paddingLeft + paddingRight +
                        kotlin.math.ceil(borderWidth.toDouble()).toInt(),
                bottom.toFloat()
            )
        // The drawn box is centred in borderRect, so it is text width plus horizontal padding wide
        // and text height plus vertical padding tall. Its edges can stay inside the line bounds.
        val cornerRect = RectF(
            borderRect.centerX() - textWidth / 2 - paddingLeft,
            borderRect.centerY() - textHeight / 2 - paddingTop,
            borderRect.centerX() + textWidth / 2 + paddingRight,
            borderRect.centerY() + textHeight / 2 + paddingBottom,

            )

        //绘制边框
        val borderPaint = Paint().apply {
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            isAntiAlias = true
            isDither = true
        }

        //绘制底色
        if (bgColor != null) {
            val bgPaint = Paint().apply {
                color = bgColor
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            canvas.drawRoundRect(cornerRect, borderRadius, borderRadius, bgPaint)
        }

        //绘制边框
        canvas.drawRoundRect(cornerRect, borderRadius, borderRadius, borderPaint)

        //设置居中绘制
        val baseY =
            (y + y + fontMetrics.ascent + fontMetrics.descent) / 2.0f - (top + bottom) / 2.0f

        //绘制文本（刨除上下的间距）
        canvas.drawText(
            text.subSequence(start, end).toString(),
            borderRect.centerX(),
            y - baseY,
            textPaint
        )


    }
}
