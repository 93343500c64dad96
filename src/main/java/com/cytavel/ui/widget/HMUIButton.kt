package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Base of the HMUI dialog buttons: a single line of centred text; subclasses give the fill or
 * stroke look.
 */
open class HMUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
        setSingleLine()
        isClickable = true
    }
}
