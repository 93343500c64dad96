package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.RichTextParser

/**
 * One run of text (or an inline image by url) with its colour, size and weight.
 */
@TargetParser(targetClazz = RichTextParser::class)
class RichTextModel {
    @StringProperty
    var content: String? = null

    @StringProperty
    var color: String? = null

    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var fontWeight: String? = null

    @StringProperty
    var url: String? = null

    @StringProperty
    var width: String? = null

    @StringProperty
    var height: String? = null

    fun cloneInstance(): RichTextModel {
        val copy = RichTextModel()
        copy.content = content; copy.color = color; copy.fontSize = fontSize; copy.fontWeight = fontWeight
        copy.url = url; copy.width = width; copy.height = height
        return copy
    }
}
