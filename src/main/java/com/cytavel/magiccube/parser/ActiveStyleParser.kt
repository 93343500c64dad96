/*
 * Fills an ActiveStyleViewModel from JSON using the property map that scanProperty registers under
 * this object, in BaseParser's shared cache, when the object is first initialized.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActiveStyleViewModel
import com.cytavel.magiccube.model.scanProperty

internal object ActiveStyleParser : BaseParser() {

    init {
        scanProperty(ActiveStyleViewModel::class, ActiveStyleParser)
    }

    fun parseActiveStyle(json: JSONObject): ActiveStyleViewModel {
        val state = ActiveStyleViewModel()
        try {
            // If no map was registered, or applying it throws, the model is returned with its
            // default values rather than null.
            val propMap = propertyCache[ActiveStyleParser]
            if (null != propMap) {
                applyProperties(state, json, propMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return state
    }

    override fun parseObject(json: JSONObject): ActiveStyleViewModel {
        return parseActiveStyle(json)
    }


}
