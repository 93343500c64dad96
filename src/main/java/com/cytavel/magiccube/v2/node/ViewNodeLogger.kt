/*
 * Dumps a ViewNode subtree as one JSON debug log entry, recursing from the given node through its
 * children.
 */
package com.cytavel.magiccube.v2.node

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logging.Logger2

object ViewNodeLogger {

    private const val TAG = "VNode"

    private fun buildJson(node: ViewNode): JSONObject {
        val json = JSONObject()
        json["a-type"] = node.getType()

        // Scope fields appear only for nodes bound inside a for item; maps and lists are wrapped
        // in fastjson types so they serialize as nested JSON.
        if (node.getScopeData() != null) {
            json["c-index"] = node.getScopeData()?.index
            if (node.getScopeData()?.item is Map<*, *>) {
                json["d-scope-data"] =
                        JSONObject(node.getScopeData()?.item as Map<String, *>)
            } else if (node.getScopeData()?.item is List<*>) {
                json["d-scope-data"] =
                        JSONArray(node.getScopeData()?.item as List<*>)
            } else {
                json["d-scope-data"] = node.getScopeData()?.item
            }
        }

        node.getChildren()
            .forEach {
                val child = buildJson(it)
                // The children array is created on the first child, so leaf nodes have no
                // z-children key.
                if (json["z-children"] == null) {
                    json["z-children"] = JSONArray()
                }
                (json["z-children"] as JSONArray).add(child)
            }
        return json
    }

    fun log(node: ViewNode?) {
        if (node == null) {
            // A null node logs a marker instead of throwing.
            Logger2.debug(TAG, "VNode is NULL")
            return
        }

        val json = buildJson(node)
        Logger2.debug(TAG, json.toJSONString())
    }
}
