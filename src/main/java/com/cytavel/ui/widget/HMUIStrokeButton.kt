package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.cytavel.ui.R

/**
 * HMUI button with a brand-colour outline and brand-colour text.
 */
open class HMUIStrokeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HMUIButton(context, attrs, defStyleAttr) {
    init {
        setBackgroundResource(R.drawable.hmui_stroke_button_bg)
        setTextColor(ContextCompat.getColor(context, R.color.hmui_button_fill))
    }
}
