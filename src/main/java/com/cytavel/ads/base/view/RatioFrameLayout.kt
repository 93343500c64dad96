package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.provider.HBRoundHelper

/**
 * The frame of an ad view: its corners and border come from the HBRoundCorner attributes (drawn by
 * [HBRoundHelper]), and its inner left/right padding is handed to the containers that scroll
 * inside it.
 */
open class RatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val roundHelper = HBRoundHelper(context, this, attrs)

    val innerPaddingLeft: Float
        get() = roundHelper.getInnerPaddingLeft()

    val innerPaddingRight: Float
        get() = roundHelper.getInnerPaddingRight()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundHelper.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        roundHelper.preDraw(canvas)
        super.dispatchDraw(canvas)
        roundHelper.drawPath(canvas)
    }
}
