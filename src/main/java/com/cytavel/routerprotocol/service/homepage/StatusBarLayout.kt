/*
 * A FrameLayout that pads its top by the status bar height and holds a single full-width ImageView
 * 60dp tall.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ui.util.DensityUtils
import com.cytavel.ui.util.StatusBarUtil

/**
 * 状态栏占位图
 */
open class StatusBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Top padding equals the status bar height, so the child starts just below it.
        setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        val view = ImageView(context)
        // Width fills the parent while height stays fixed at 60dp converted to pixels.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 60F))
        addView(view, params)
    }
}
