/*
 * Turns a JSON element into an EditTextTextStyle by applying the property map kept for this
 * parser; EditTextParser uses it for both its text and place styles.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.model.scanProperty

object EditTextTextStyleParser : BaseParser() {

    init {
        scanProperty(EditTextTextStyle::class, this)
    }

    fun parseEditTextTextStyle(ele: JSONObject): EditTextTextStyle {
        val element = EditTextTextStyle()
        try {
            val editTextTextStylePropertyModelMap = BaseParser.Companion.getPropertyMaps().get(this)
            // With no map found the model keeps its defaults; any exception is printed and the
            // model is returned as is.
            editTextTextStylePropertyModelMap?.let {
                applyProperties(element, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return element
    }

    override fun parse(ele: JSONObject): Any {
        return parseEditTextTextStyle(ele)
    }
}
