/*
 * Builds a CustomerViewModel from a JSON element by applying the property map that this object
 * registers in BaseParser's cache when it is initialized.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * 用于客户自定义view的解析
 */
internal object CustomerParser : BaseParser() {

    init {
        scanProperty(CustomerViewModel::class, CustomerParser)
    }

    fun parseCustomer(ele: JSONObject): CustomerViewModel {
        val model = CustomerViewModel()
        try {
            // If no map was registered, or applying it throws, the caller still gets a model with
            // its default values.
            val propMap = propertyCache[CustomerParser]
            if (null != propMap) {
                applyProperties(model, ele, propMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseObject(json: JSONObject): CustomerViewModel {
        return parseCustomer(json)
    }
}
