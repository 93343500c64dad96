package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ui.widget.HMUIFillButton

/**
 * Fill button of the V2 dialogs.
 */
class HMUIFillButtonV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HMUIFillButton(context, attrs, defStyleAttr)
