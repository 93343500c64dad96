/*
 * Builds highlighted text for the video shooting screen. Up to four optional VideoConfig strings
 * are joined line by line. Any part wrapped in "<" and ">" markers is then shown in blue with the
 * markers removed. toSpannable feeds the joined text into highlightMarked, which also works on its
 * own for any string.
 */
package com.cytavel.middle.securitycenter.horizontal.help

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.middle.securitycenter.entity.VideoConfig

object SpanU {

    /**
     * A new span is made for each call because setting one span object twice on a Spannable moves
     * it, so each marked part needs its own.
     */
    private fun createHighlightSpan(): ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#1989FA"))

    /**
     * Each field is added with a trailing newline only when it is non-null and passes
     * isNotBlankString. A null config gives an empty string, and the result keeps its last
     * newline.
     */
    private fun buildShootText(config: VideoConfig?): String {
        val title = config?.shootTitle
        val extraTitle = if (title != null && title.isNotBlankString()) {
            "$title\n"
        } else ""
        val subTitle = config?.shootSubTitle
        val extraSubTitle = if (subTitle != null && subTitle.isNotBlankString()) {
            "$subTitle\n"
        } else ""

        val cameraContent = config?.camera_content
        val cameraContentText = if (cameraContent != null && cameraContent.isNotBlankString()) {
            "$cameraContent\n"
        } else ""

        val cameraNotice = config?.camera_notice
        val cameraNoticeText = if (cameraNotice != null && cameraNotice.isNotBlankString()) {
            "$cameraNotice\n"
        } else ""

        return "$extraTitle$extraSubTitle$cameraContentText$cameraNoticeText"
    }

    fun toSpannable(config: VideoConfig?): SpannableString {
        return highlightMarked(buildShootText(config))
    }

    /**
     * Strips the "<" and ">" markers from [text] and highlights every marked part.
     */
    fun highlightMarked(text: String?): SpannableString {
        text?.let {
            if (it.indexOf("<") < 0) {
                return SpannableString(it)
            }
            val removeMarkText = it.replace("<", "").replace(">", "")
            val targetSpan = SpannableString(removeMarkText)
            var tempText = it
            var startIndex = tempText.indexOf("<")
            var endIndex = tempText.indexOf(">")

            // The indices come from tempText, where earlier marker pairs are already removed, so
            // they line up with removeMarkText. For "a<bc>d<e>" the first span is 1 until 3
            // ("bc"). tempText then becomes "abcd<e>", and the next span is 4 until 5 ("e"). If a
            // ">" comes before the next "<" or is missing, the loop stops and that part stays
            // plain.
            while (startIndex < endIndex) {
                targetSpan.setSpan(
                    createHighlightSpan(),
                    startIndex,
                    endIndex - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tempText = tempText.replaceFirst("<".toRegex(), "")
                tempText = tempText.replaceFirst(">".toRegex(), "")
                startIndex = tempText.indexOf("<")
                endIndex = tempText.indexOf(">")
                if (startIndex < 0) {
                    return targetSpan
                }
            }
            return targetSpan
        }
        return SpannableString("")
    }
}
