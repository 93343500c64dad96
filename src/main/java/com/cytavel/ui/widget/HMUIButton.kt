package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

/**
 * Base of the HMUI dialog buttons (callers take the tagged dialog buttons as Buttons): a single line
 * of centred text; subclasses give the fill or stroke look.
 */
open class HMUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
        setSingleLine()
        isClickable = true
    }
}
