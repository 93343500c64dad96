package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** The round window over the camera preview: clips what it holds to a circle of the given radius. */
class RoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var radius = 0

    init {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val r = if (radius > 0) radius else minOf(view.width, view.height) / 2
                val cx = view.width / 2
                val cy = view.height / 2
                outline.setOval(cx - r, cy - r, cx + r, cy + r)
            }
        }
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidateOutline()
    }
}
