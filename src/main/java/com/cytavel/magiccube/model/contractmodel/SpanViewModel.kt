package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.utils.TypefaceLoader
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.SpanParser

/**
 * A "span" node: a text whose keywords are drawn in their own styles.
 */
@TargetParser(targetClazz = SpanParser::class)
class SpanViewModel : BaseViewModel() {
    var text: RichTextModel? = null
    var keywords: ArrayList<RichTextModel> = ArrayList()

    @StringProperty
    var maxRows: String? = null

    @StringProperty
    var lineSpacing: String? = null

    @StringProperty
    var fontFamily: String? = null

    @StringProperty
    var aFontFamily: String? = null

    /**
     * The node's font (aFontFamily first, else fontFamily), loaded from the app's assets.
     */
    fun findTypeface(context: Context): Typeface? {
        val family = if (aFontFamily.isNullOrBlank()) fontFamily else aFontFamily
        return TypefaceLoader.loadTypeface(context, family)
    }

    /**
     * A copy whose text and keywords are copies too, so one rendered widget's data does not change
     * the style's model.
     */
    fun cloneInstance(): SpanViewModel {
        val copy = SpanViewModel()
        copy.type = type; copy.layout = layout; copy.style = style; copy.action = action
        copy.activeStyle = activeStyle; copy.mFor = mFor; copy.mIf = mIf; copy.logic = logic; copy.nodeId = nodeId
        copy.maxRows = maxRows; copy.lineSpacing = lineSpacing; copy.fontFamily = fontFamily; copy.aFontFamily = aFontFamily
        copy.text = text?.cloneInstance()
        keywords.forEach { copy.keywords.add(it.cloneInstance()) }
        return copy
    }
}
