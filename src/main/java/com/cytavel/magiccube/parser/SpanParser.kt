/*
 * Builds a SpanViewModel in three steps: the generic property pass, then an optional nested text
 * object, then an optional keywords array. RichTextParser turns each nested entry into a
 * RichTextModel.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.scanProperty

object SpanParser: BaseParser() {

    init {
        SpanViewModel::class.scanProperty(this)
    }

    fun parseSpan(json: JSONObject): SpanViewModel {
        val spanModel = SpanViewModel()

        try {

            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(spanModel, json, propertyMap)
            }

            // A missing text key gives null, and the model's text keeps its default.
            val textModel = json.getJSONObject("text")
            textModel?.let {
                spanModel.text = RichTextParser.parseRichText(it)
            }


            // Keywords are appended in array order to the model's existing list, and duplicates
            // are kept.
            val innerKeywords = json.getJSONArray("keywords")
            innerKeywords?.let {
                for (item in it) {
                    // A non-object element throws inside the try. The loop stops there, but the
                    // keywords already added stay on the model.
                    spanModel.keywords.add(RichTextParser.parseRichText(item as JSONObject))
                }
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        return spanModel
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseSpan(json)
    }


}
