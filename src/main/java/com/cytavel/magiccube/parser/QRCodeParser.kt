/*
 * Builds a QRCodeModel from a JSON object by applying the property map cached under this parser.
 * Exceptions are printed, and the model built so far is returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.scanProperty

object QRCodeParser: BaseParser() {
    init {
        QRCodeModel::class.scanProperty(this)
    }

    fun parseQRCode(ele:JSONObject): QRCodeModel {
        val model = QRCodeModel()
        try {
            // When there is no entry, the model keeps its constructor defaults.
            val propertyMap = cache[QRCodeParser]
            propertyMap?.let {
                this.applyProperties(model, ele, it)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        return model
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseQRCode(json)
    }
}
