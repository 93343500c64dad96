/*
 * Builds an EditTextModel from a JSON element by applying the property map kept for this parser,
 * then parses the "text" and "place" sub-objects with EditTextTextStyleParser. Errors are printed
 * and the partly filled model is still returned, so the nullable return is never null here.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.scanProperty

object EditTextParser : BaseParser() {
    init {
        scanProperty(EditTextModel::class, this)
    }

    @Suppress("UNCHECKED_CAST")
    fun parseEditText(ele: JSONObject): EditTextModel? {
        val element = EditTextModel()
        try {
            val editTextTemplateModelMap = BaseParser.Companion.getPropertyMaps().get(this)
            editTextTemplateModelMap?.let {
                applyProperties(element, ele, editTextTemplateModelMap)
            }
            // Absent or non-object "text" and "place" entries are replaced by empty objects, so
            // each gets a default style model rather than null.
            element.text = EditTextTextStyleParser.parseEditTextTextStyle((ele.get("text") as? JSONObject) ?: JSONObject())
            element.place = EditTextTextStyleParser.parseEditTextTextStyle((ele.get("place") as? JSONObject) ?: JSONObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return element
    }

    override fun parse(ele: JSONObject): Any? {
        return parseEditText(ele)
    }

}
