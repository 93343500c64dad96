package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.cytavel.ui.R

/**
 * HMUI button filled with the brand colour and white text.
 */
open class HMUIFillButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HMUIButton(context, attrs, defStyleAttr) {
    init {
        setBackgroundResource(R.drawable.hmui_fill_button_bg)
        setTextColor(ContextCompat.getColor(context, R.color.hmui_button_text_white))
    }
}
