package com.cytavel.ui.util

import android.widget.TextView

/**
 * Text helpers of the HMUI dialogs.
 */
object TextUtil {
    /**
     * Default line spacing of dialog text: 1.2 times the font height.
     */
    const val DEFAULT_LINE_SPACING = 1.2f

    @JvmStatic
    @JvmOverloads
    fun setLineSpacing(textView: TextView, lineSpaceMultiplier: Float = DEFAULT_LINE_SPACING) {
        textView.setLineSpacing(0f, lineSpaceMultiplier)
    }
}

/**
 * Same as [TextUtil.setLineSpacing] for Kotlin callers.
 */
fun TextView.applyLineSpacing(lineSpaceMultiplier: Float = TextUtil.DEFAULT_LINE_SPACING) {
    TextUtil.setLineSpacing(this, lineSpaceMultiplier)
}

/**
 * Dialog body text style: regular weight with the default line spacing.
 */
fun TextView.setTextStyle() {
    paint.isFakeBoldText = false
    applyLineSpacing()
}
