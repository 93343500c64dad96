package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout with the pressed and disabled look of ISelectableLayout, set from the
 * HMUISelectableAlpha attributes.
 */
class HMUISelectableRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ISelectableLayout by ISelectableLayoutWrapper() {

    init {
        initViewHelper(this, attrs)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        viewHelper?.onPressedChanged(pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        viewHelper?.onEnabledChanged(enabled)
    }
}
