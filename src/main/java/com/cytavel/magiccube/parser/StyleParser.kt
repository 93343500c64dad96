/*
 * Turns a JSON object into a StyleViewModel by applying the property map cached under this parser.
 * A thrown exception is printed, and the partial model is returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.scanProperty

object StyleParser : BaseParser() {
    init {
        StyleViewModel::class.scanProperty(this)
    }

    /**
     * The result is declared nullable, but a model is always returned.
     */
    fun parseStyle(json: JSONObject): StyleViewModel? {
        val model = StyleViewModel()
        try {
            val propertyMap = cache[StyleParser]
            propertyMap?.let {
                this.applyProperties(model, json, propertyMap)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model

    }

    override fun parseObject(json: JSONObject): Any? {
        return parseStyle(json)
    }
}
