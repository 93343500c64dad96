package com.cytavel.allpay.utils.SpannableString

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 分段拼接富文本：每次 append 开始新的一段，之后的样式调用作用于这一段。
 */
class SpannableStringHelper private constructor(text: CharSequence) {

    private val builder = SpannableStringBuilder(text)
    private var segmentStart = 0

    fun append(text: CharSequence?): SpannableStringHelper {
        segmentStart = builder.length
        builder.append(text ?: "")
        return this
    }

    fun setForegroundColor(color: Int): SpannableStringHelper {
        builder.setSpan(ForegroundColorSpan(color), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setBold(): SpannableStringHelper {
        builder.setSpan(StyleSpan(Typeface.BOLD), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** 结束当前段：当前段加粗显示 */
    fun endStyle(): SpannableStringHelper = setBold()

    fun create(): SpannableStringBuilder = builder

    fun build(): SpannableStringBuilder = builder

    companion object {
        @JvmStatic
        fun getBuilder(text: CharSequence): SpannableStringHelper = SpannableStringHelper(text)

        @JvmStatic
        fun create(text: CharSequence): SpannableStringHelper = SpannableStringHelper(text)
    }
}
