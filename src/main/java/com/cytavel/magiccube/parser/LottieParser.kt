/*
 * Turns a JSON object into a LottieViewModel by applying the property map cached under this
 * parser. Its applyProperties is also called by ProgressParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.scanProperty

object LottieParser: BaseParser() {
    init {
        LottieViewModel::class.scanProperty(this)
    }

    fun parseLottie(ele: JSONObject): LottieViewModel? {
        val lottieViewModel = LottieViewModel()
        // An exception here is printed, and the fields assigned before it stay set on the returned
        // model.
        try{

            val propertyMap = cache[this]
            propertyMap?.let {
                this.applyProperties(lottieViewModel, ele, it)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        return lottieViewModel
    }

    override fun parseObject(json: JSONObject): Any? {
        return parseLottie(json)
    }
}
