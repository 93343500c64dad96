/*
 * Builds a ProgressViewModel from a JSON object. It looks up the property map cached under
 * ProgressParser and hands it to LottieParser's applyProperties. Errors are printed, and the model
 * is still returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.scanProperty

object ProgressParser: BaseParser() {
    init {
        ProgressViewModel::class.scanProperty(this)
    }

    fun parseProgress(ele:JSONObject): ProgressViewModel {
        val model = ProgressViewModel()
        try {
            // ProgressParser here is this same object, so the lookup matches cache[this] in the
            // other parsers.
            val propertyMap = cache[ProgressParser]
            propertyMap?.let {
                LottieParser.applyProperties(model, ele, it)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        return model
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseProgress(json)
    }
}
