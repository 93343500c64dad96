package com.cytavel.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A card container: a rounded background in the card colour, lifted by the shadow radius. The
 * setters only store values; updateView applies them.
 */
class HMUIShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cardBackgroundColor = 0
    private var shadowRadius = 0f
    private var cardCornerRadius = 0f

    fun setCardBackgroundColor(color: Int) {
        cardBackgroundColor = color
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
    }

    fun setCardCornerRadius(radius: Float) {
        cardCornerRadius = radius
    }

    fun updateView() {
        background = GradientDrawable().apply {
            setColor(cardBackgroundColor)
            cornerRadius = cardCornerRadius
        }
        elevation = shadowRadius
    }
}
