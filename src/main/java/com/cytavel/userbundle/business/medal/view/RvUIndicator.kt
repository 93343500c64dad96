package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * The dots under the medal banner: one a medal, the current one filled in.
 */
class RvUIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var position = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setSize(size: Int) {
        removeAllViews()
        val dot = (6 * resources.displayMetrics.density).toInt()
        for (i in 0 until size) {
            addView(View(context), LayoutParams(dot, dot).apply { setMargins(dot / 2, 0, dot / 2, 0) })
        }
        setPosition(position.coerceAtMost(size - 1).coerceAtLeast(0))
    }

    fun setPosition(position: Int) {
        this.position = position
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.parseColor("#FFFFB800") else Color.parseColor("#33000000"))
            }
        }
    }
}
