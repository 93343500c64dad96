/*
 * Builds a TextViewModel from a JSON object. The generic property pass runs first, then each
 * element of the text array is parsed by RichTextParser and appended in order.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.model.scanProperty

object TextParser: BaseParser() {
    init {
        TextViewModel::class.scanProperty(this)
    }

    fun parseText(json: JSONObject): TextViewModel {
        val textModel = TextViewModel()

        try {
            val propertyMap = cache[this]
            propertyMap?.let {
                TextParser.applyProperties(textModel, json, it)
            }

            // If the key is absent, the array is null and iterating it throws. The exception is
            // caught, so the model returns with only the generic properties.
            val textArr = json.getJSONArray("text")
            // A non-object element also throws here. Earlier elements stay in the list, and later
            // ones are dropped.
            for (item in textArr) {
                textModel.text.add(RichTextParser.parseRichText(item as JSONObject))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return textModel
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseText(json)
    }
}
