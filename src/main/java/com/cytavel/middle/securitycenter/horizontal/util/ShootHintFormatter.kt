/*
 * Builds a coloured SpannableString hint from a VideoConfig. Up to four optional text fields are
 * joined, each non-blank one followed by a newline, and then parseColorTags removes the angle
 * brackets and colours the bracketed text blue.
 */
package com.cytavel.middle.securitycenter.horizontal.util

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.middle.securitycenter.entity.VideoConfig

object ShootHintFormatter {

    private fun createBlueSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(Color.parseColor("#1989FA"))
    }
    private fun buildShootText(videoConfig: VideoConfig?):String{
        // A null config or blank field adds nothing, so a null config gives an empty span.
        val title = if (videoConfig?.shootTitle?.isNotBlankString() == true) videoConfig?.shootTitle +"\n" else ""
        val sub = if (videoConfig?.shootSubTitle?.isNotBlankString() == true) videoConfig?.shootSubTitle +"\n" else ""
        val content = if (videoConfig?.camera_content?.isNotBlankString() == true) videoConfig?.camera_content +"\n" else ""
        val notice = if (videoConfig?.camera_notice?.isNotBlankString() == true) videoConfig?.camera_notice +"\n" else ""
        return title + sub + content + notice
    }
    fun buildSpannableText(videoConfig: VideoConfig?): SpannableString {
       return parseColorTags(buildShootText(videoConfig))
    }

    /**
     * 将 <...> 包裹的文字标为蓝色，并去掉尖括号
     */
    fun parseColorTags(src: String?): SpannableString {
        if (src == null) return SpannableString("")
        // Text without '<' is returned unchanged, including any stray '>'.
        if (src.indexOf("<") < 0) return SpannableString(src)

        val finalString = src.replace("<", "").replace(">", "")
        val ss = SpannableString(finalString)
        var source: String = src
        var startIndex = source.indexOf("<")
        var endIndex = source.indexOf(">")
        // Example: "a<bc>d" becomes "abcd" with start 1 and end 4, so the span covers 1 to 3,
        // which is "bc". Each pass removes one bracket pair and searches again, which keeps the
        // indices aligned with finalString. The loop stops when '>' is missing or comes before
        // '<'.
        while (startIndex < endIndex) {
            ss.setSpan(createBlueSpan(), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            val sourceString = source.replaceFirst("<".toRegex(), "")
            source = sourceString.replaceFirst(">".toRegex(), "")
            startIndex = source.indexOf("<")
            endIndex = source.indexOf(">")
            if (startIndex < 0) return ss
        }

        return ss
    }
}
