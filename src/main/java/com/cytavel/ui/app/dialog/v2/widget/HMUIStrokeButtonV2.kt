package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * Stroke button of the V2 dialogs.
 */
class HMUIStrokeButtonV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HMUIStrokeButton(context, attrs, defStyleAttr)
