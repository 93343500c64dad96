package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * tab 角标：1 为红点，2 为带文字的气泡
 */
class MsgCountDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var showStyle = STYLE_DOT
    private var msgCountColor = Color.RED

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        updateBackground()
    }

    fun setShowStyle(style: Int) {
        showStyle = style
        val size = dip2px(if (style == STYLE_DOT) 8f else 16f)
        minWidth = size
        minHeight = size
        val padding = if (style == STYLE_BUBBLE) dip2px(5f) else 0
        setPadding(padding, 0, padding, 0)
        if (style == STYLE_DOT) text = ""
        updateBackground()
    }

    fun setBubbleContent(content: String?) {
        text = if (showStyle == STYLE_BUBBLE) content ?: "" else ""
    }

    fun setMsgCountColor(color: Int) {
        msgCountColor = color
        updateBackground()
    }

    private fun updateBackground() {
        background = GradientDrawable().apply {
            cornerRadius = dip2px(8f).toFloat()
            setColor(msgCountColor)
        }
    }

    private fun dip2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        const val STYLE_DOT = 1
        const val STYLE_BUBBLE = 2
    }
}
