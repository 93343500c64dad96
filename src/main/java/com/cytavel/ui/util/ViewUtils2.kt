package com.cytavel.ui.util

import android.util.TypedValue
import android.view.View

/**
 * View helpers of the HMUI dialogs.
 */
object ViewUtils2 {
    /**
     * Gives [view] a top padding of [topDp] dp, keeping its other paddings: the gap between the
     * dialog content and its button row.
     */
    @JvmStatic
    fun applySpacing(view: View, topDp: Int) {
        val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp.toFloat(),
                view.resources.displayMetrics).toInt()
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun adjustLayoutParams(view: View, topDp: Int) = applySpacing(view, topDp)
}
