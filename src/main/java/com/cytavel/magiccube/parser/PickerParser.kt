/*
 * Builds PickerOptions from a JSON object by applying the property map cached under this parser.
 * Afterwards it fills in a default visible item count when the JSON gave none.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

object PickerParser: BaseParser() {
    init {
        PickerOptions::class.scanProperty(this)
    }

    fun parsePicker(ele:JSONObject): PickerOptions{
        val pickerOptions = PickerOptions()
        try {
            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(pickerOptions, ele, it)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

        // This check sits outside the try, so it also runs when property application threw midway.
        // A value already supplied in the JSON is kept.
        if(pickerOptions.itemVisibleCount == null)
            pickerOptions.itemVisibleCount = "5"
        return pickerOptions
    }

    override fun parseObject(json: JSONObject): Any? {
        return parsePicker(json)
    }
}
