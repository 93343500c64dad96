/*
 * Builds a SafeBottomModel from a JSON object by applying the property map cached under this
 * parser. A thrown exception is printed, and the model keeps whatever fields were set before it.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.scanProperty

object SafeBottomParser: BaseParser() {

    init {
        SafeBottomModel::class.scanProperty(this)
    }

    /**
     * This never throws an Exception to the caller.
     */
    fun parseSafeBottom(ele: JSONObject): SafeBottomModel{
        val model = SafeBottomModel()
        try {
            val propertyMap = cache[SafeBottomParser]
            propertyMap?.let {
                this.applyProperties(model, ele, propertyMap)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
        return model
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseSafeBottom(json)
    }
}
