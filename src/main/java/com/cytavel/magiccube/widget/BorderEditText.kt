/*
 * An AppCompatEditText that hands border and foreground painting to a BorderHelper and forwards
 * its IBorder setters to that helper. The border is painted before the view draws itself and the
 * foreground after the text, so the foreground ends up on top. Pressed-state changes are also
 * relayed to an optional listener.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.cytavel.magiccube.utils.BorderHelper
import com.mpaas.aar.demo.api.R

/**
 * Defaults defStyleAttr to the edit text style attribute, so the view keeps the usual EditText
 * styling when no style is given.
 */
class BorderEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), IBorder {

    private val hbBorderHelper = BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    /**
     * drawBorder runs before super.draw, so anything the view paints itself lands over the border.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.let {
            hbBorderHelper.drawBorder(canvas)
        }
        super.draw(canvas)
    }

    /**
     * drawForeground runs after super.onDraw, so it covers the text.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            hbBorderHelper.drawForeground(canvas)
        }
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * The float is truncated before reaching the helper, so 4.9 becomes 4.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    /**
     * Truncated like the radius, so a width of 1.5 becomes 1.
     */
    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    override fun setDash(isDash: Boolean) {
        // nothing to do
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    /**
     * The listener fires on every call, after the view's own state is updated, even when the value
     * repeats.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

}
