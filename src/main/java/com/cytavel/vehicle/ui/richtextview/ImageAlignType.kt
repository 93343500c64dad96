package com.cytavel.vehicle.ui.richtextview

import android.text.style.DynamicDrawableSpan

/**
 * Vertical alignment of an image in a rich text line, against the line's font metrics: BOTTOM
 * and CENTER keep ImageSpan's own values, TOP hangs the image from the line's top.
 */
enum class ImageAlignType(val type: Int) {
    BOTTOM(DynamicDrawableSpan.ALIGN_BOTTOM),
    CENTER(2),
    TOP(3)
}
