package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * Reads an "img" node, as [LottieParser] reads a "lottie" one.
 */
object ImageModelParser : BaseParser() {
    init {
        ImageViewModel::class.scanProperty(this)
    }

    fun parseImage(ele: JSONObject): ImageViewModel {
        val model = ImageViewModel()
        try {
            cache[this]?.let {
                this.applyProperties(model, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseImage(json)
    }
}
