/*
 * TextPaint takes letter spacing in ems, so the pixel spacing is converted by dividing it by the
 * first letter's width. Only drawing changes; measurement is left as is.
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * @param[letterSpacing]：字间距 (以像素为单位)
 * @param[firstLetterWidth]：第一个字母的宽度 (以像素为单位)
 */
class LetterSpacingSpan(
    private val letterSpacing: Float,
    private val firstLetterWidth: Float
) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.letterSpacing = letterSpacing / firstLetterWidth
    }
}
