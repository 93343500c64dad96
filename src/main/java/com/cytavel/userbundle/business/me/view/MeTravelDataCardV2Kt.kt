/*
 * Holds a String extension that wraps the text in a SpannableString and resizes one unit letter
 * with an AbsoluteSizeSpan.
 */
@file:JvmName("MeTravelDataCardV2Kt")

package com.cytavel.userbundle.business.me.view

import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

/**
 * 数字的美化显示：把"w"或"k"的字号设为 fontSizeInPixel
 */
fun String.formatDisplay(fontSizeInPixel: Int): SpannableString {
    // The first 'w' wins over any 'k'; for "3k2w" the span covers the 'w' at index 3.
    val index = when {
        contains("w") -> {
            indexOf("w")
        }
        contains("k") -> {
            indexOf("k")
        }
        else -> -1
    }
    val spannableString = SpannableString(this)

    if (index != -1) {
        try {
            spannableString.setSpan(
                AbsoluteSizeSpan(fontSizeInPixel),
                index,
                index + 1,
                0
            )
        } catch (e: Exception) {
        }
    }
    return spannableString
}
