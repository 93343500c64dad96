/*
 * Builds a SpecialLayoutViewModel from a JSON object. The scan at init runs on LayoutViewModel's
 * class, while the parse fills a SpecialLayoutViewModel with the map cached under this parser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.SpecialLayoutViewModel
import com.cytavel.magiccube.model.scanProperty

object SpecialLayoutParser: BaseParser() {
    init {
        LayoutViewModel::class.scanProperty(this)
    }

    /**
     * Errors are printed, and the model is returned in whatever state it reached.
     */
    fun parseSpecialLayout(json: JSONObject): SpecialLayoutViewModel{
        val model = SpecialLayoutViewModel()
        try {
            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(model, json, it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return model
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseSpecialLayout(json)
    }
}
