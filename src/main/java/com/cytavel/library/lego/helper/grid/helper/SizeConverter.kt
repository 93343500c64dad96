package com.cytavel.library.lego.helper.grid.helper

import android.content.Context

/**
 * dp sizes of card configs to px with the context's display density.
 */
object SizeConverter {
    fun toPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
