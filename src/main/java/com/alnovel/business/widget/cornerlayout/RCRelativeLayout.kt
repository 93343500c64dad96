package com.alnovel.business.widget.cornerlayout

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import com.alnovel.business.driverauth.R

/** A RelativeLayout with round corners (radius from the layout's `round_corner`) that clips its content to them. */
class RCRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val cornerRadius: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RCRelativeLayout)
        cornerRadius = a.getDimension(R.styleable.RCRelativeLayout_round_corner, 0f)
        a.recycle()
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }
}
