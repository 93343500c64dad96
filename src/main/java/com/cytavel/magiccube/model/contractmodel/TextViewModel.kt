package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.utils.TypefaceLoader
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.TextParser

/**
 * A "text" node: its runs of rich text, line limit and spacing.
 */
@TargetParser(targetClazz = TextParser::class)
class TextViewModel : BaseViewModel() {
    var text: ArrayList<RichTextModel> = ArrayList()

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
     * A copy whose text runs are copies too, so one rendered widget's data does not change the
     * style's model.
     */
    fun cloneInstance(): TextViewModel {
        val copy = TextViewModel()
        copy.type = type; copy.layout = layout; copy.style = style; copy.action = action
        copy.activeStyle = activeStyle; copy.mFor = mFor; copy.mIf = mIf; copy.logic = logic; copy.nodeId = nodeId
        copy.maxRows = maxRows; copy.lineSpacing = lineSpacing; copy.fontFamily = fontFamily; copy.aFontFamily = aFontFamily
        text.forEach { copy.text.add(it.cloneInstance()) }
        return copy
    }
}
