/*
 * Builds PickerOptions from a JSON element using the property map kept for this parser, printing
 * and ignoring errors.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

object PickerOptionsParser : BaseParser() {

    init {
        scanProperty(PickerOptions::class, this)
    }

    fun parsePickerOptions(ele: JSONObject): PickerOptions {
        val element = PickerOptions()
        try {
            val pickerOptionsPropertyModelMap = BaseParser.Companion.getPropertyMaps().get(this)
            pickerOptionsPropertyModelMap?.let {
                applyProperties(element, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This check sits outside the try, so itemVisibleCount falls back to "5" whenever it is
        // still null, including after a failed apply.
        if (element.itemVisibleCount == null) {
            element.itemVisibleCount = "5"
        }
        return element
    }

    override fun parse(ele: JSONObject): Any {
        return parsePickerOptions(ele)
    }
}
