/*
 * Builds a LayoutViewModel from a JSON object. The engine key is copied by hand first, then the
 * generic property map cached under this parser is applied. Any exception is printed rather than
 * thrown, and the partly filled model is still returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.scanProperty

object LayoutParser: BaseParser() {
    init {
        // This runs once, on first access to the object, so it comes before any parse call.
        LayoutViewModel::class.scanProperty(this)
    }

    fun parseLayout(json: JSONObject): LayoutViewModel{
        val layoutModel = LayoutViewModel()
        try {
            // The engine is set only when the key exists, so a missing key leaves the model's
            // default engine.
            if (json.containsKey("engine")){
                layoutModel.engine = json.getString("engine")
            }
            // If the cache has no entry for this parser, the generic pass is skipped and only the
            // engine can be set.
            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(layoutModel, json, it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return layoutModel
    }


    override fun parseObject(json: JSONObject): Any? {
        return parseLayout(json)
    }
}
