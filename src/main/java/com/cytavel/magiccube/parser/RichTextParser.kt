/*
 * Builds a RichTextModel from a JSON object. SpanParser and TextParser call it for each nested
 * text entry. The property map cached under this parser is applied through TextParser's
 * applyProperties.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.scanProperty

object RichTextParser: BaseParser() {

    init {
        RichTextModel::class.scanProperty(this)
    }

    fun parseRichText(json: JSONObject): RichTextModel{
        val richTextModel = RichTextModel()

        try {

            // A null map skips the pass, so the result is a default RichTextModel rather than
            // null.
            val propertyMap = cache[RichTextParser]

            propertyMap?.let {
                TextParser.applyProperties(richTextModel, json, propertyMap)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
        return richTextModel

    }

    override fun parseObject(json: JSONObject): Any? {
        return parseRichText(json)
    }
}
