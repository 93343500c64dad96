/*
 * Builds a DatePickerModel from a JSON element: the property map kept for this parser is applied
 * to a fresh model, then the nested "options" object goes to PickerOptionsParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.scanProperty

object DatePickerParser : BaseParser() {

    init {
        scanProperty(DatePickerModel::class, this)
    }

    fun parseDatePicker(ele: JSONObject): DatePickerModel {
        val element = DatePickerModel()
        try {
            val datePickerTemplateModelMap = BaseParser.Companion.getPropertyMaps().get(this)
            datePickerTemplateModelMap?.let {
                applyProperties(element, ele, datePickerTemplateModelMap)
            }
            // A missing or non-object "options" becomes an empty object, which yields default
            // PickerOptions; an exception in applyProperties skips this line.
            element.options = PickerOptionsParser.parsePickerOptions((ele.get("options") as? JSONObject) ?: JSONObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return element
    }

    override fun parse(ele: JSONObject): Any {
        return parseDatePicker(ele)
    }

}
