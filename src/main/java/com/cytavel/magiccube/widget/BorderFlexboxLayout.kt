/*
 * A FlexboxLayout that paints a border before its own drawing and a foreground after its children,
 * both through a BorderHelper. Its IBorder setters pass straight to that helper, truncating float
 * sizes to Int, and pressed-state changes are relayed to an optional listener.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.magiccube.utils.BorderHelper

class BorderFlexboxLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr), IBorder {

    private val hbBorderHelper = BorderHelper(context, this)

    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    /**
     * super.dispatchDraw draws the children, so drawing the foreground afterwards puts it over
     * every child.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.drawForeground(canvas)
            // 绘制前景色背景配置
        }
    }

    /**
     * Drawing the border before super.draw puts it beneath the background and the children.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.let {
            hbBorderHelper.drawBorder(canvas)
        }
        super.draw(canvas)
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * Truncation means a radius of 8.7 reaches the helper as 8.
     */
    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    /**
     * Fractional widths are truncated in the same way, so a width of 0.5 becomes 0.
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

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    /**
     * The listener is called after super.setPressed, on every call, including repeats of the same
     * value.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

}
