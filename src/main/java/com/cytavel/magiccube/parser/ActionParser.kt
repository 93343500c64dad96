/*
 * Turns a JSON object into an ActionViewModel through fastjson's bean binding instead of the
 * reflected property cache.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActionViewModel

internal object ActionParser : BaseParser() {

    fun parseAction(json: JSONObject): ActionViewModel {
        var deep: ActionViewModel? = null
        try {
            // The JSON is reserialized to text and bound whole. Any failure is logged, and an
            // empty ActionViewModel is returned, so callers never receive null.
            deep = JSONObject.parseObject(json.toString(), ActionViewModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return deep ?: ActionViewModel()
    }

    override fun parseObject(json: JSONObject): ActionViewModel {
        return parseAction(json)
    }
}
