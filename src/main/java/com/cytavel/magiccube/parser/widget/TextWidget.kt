package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.widget.BorderTextView

/**
 * A DSL "text" or "span" node. A span's text is drawn by [processRichText]: the whole text in
 * its own style, each keyword found in it in the keyword's style.
 */
class TextWidget(context: Context) : AbsWidget<BorderTextView>(BorderTextView(context)) {

    fun processRichText() {
        val span = view.spanViewModel ?: return
        val base = span.text
        val content = base?.content
        if (content.isNullOrEmpty() || content.startsWith(MagicCubeParser.DATA_PREFIX)) return
        val text = SpannableString(content)
        applyRun(text, base, 0, text.length)
        span.keywords.forEach { keyword ->
            val word = keyword.content
            if (word.isNullOrEmpty() || word.startsWith(MagicCubeParser.DATA_PREFIX)) return@forEach
            var start = content.indexOf(word)
            while (start >= 0) {
                applyRun(text, keyword, start, start + word.length)
                start = content.indexOf(word, start + word.length)
            }
        }
        view.includeFontPadding = false
        view.text = text
    }

    private fun applyRun(text: SpannableString, run: RichTextModel, start: Int, end: Int) {
        run.color?.takeIf { !it.startsWith(MagicCubeParser.DATA_PREFIX) }?.let {
            text.setSpan(ForegroundColorSpan(ColorParser.parse(it)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        when (run.fontWeight) {
            "bold", "semibold" -> text.setSpan(MagicCubeParser.BoldSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        run.fontSize?.takeIf { !it.startsWith(MagicCubeParser.DATA_PREFIX) }?.let {
            val size = with(MagicCubeParser) { it.toPixels() }
            text.setSpan(AbsoluteSizeSpan(size, false), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
