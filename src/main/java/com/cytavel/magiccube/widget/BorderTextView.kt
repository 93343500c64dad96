package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.utils.BorderHelper

/**
 * The text view of a DSL "text" or "span" node, with the node's border; it keeps the node's text
 * model, from which its text is drawn, and its line limit.
 */
class BorderTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), IBorder {

    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    var textModel: TextViewModel? = null
    var spanViewModel: SpanViewModel? = null
    var limitLines: Int = Int.MAX_VALUE
        private set

    fun setLimitLines(lines: Int) {
        limitLines = lines
    }

    override fun draw(canvas: Canvas?) {
        canvas?.let { hbBorderHelper.drawBorder(it) }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { hbBorderHelper.drawForeground(it) }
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
