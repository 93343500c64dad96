/*
 * Turns a JSON object into a LineViewModel by applying the property map cached under this parser.
 * Failures are printed, not thrown, so the caller gets the model even when parsing stops partway.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.scanProperty

object LineParser: BaseParser() {

    init {
        LineViewModel::class.scanProperty(this)
    }

    /**
     * The return type is nullable, but this code never returns null.
     */
    fun parseLine(ele: JSONObject): LineViewModel? {
        val lineModel = LineViewModel()
        try {

            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(lineModel, ele, it)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
        return lineModel
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseLine(json)
    }
}
