/*
 * Returns chosen attributes of a node to the script. It reads nodeId and an attrs name list from
 * the call data, looks each name up on the node's widget, and sends the found values as one JSON
 * object.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.log.MagicLog
import org.json.JSONObject

class NodeAttrBridge : BridgeLifecycle {

    override fun bind(protocol: BridgeHost) {
        val data = protocol.getData()
        val nodeId = data?.optString("nodeId")
        // Whichever check fails sets error, which is sent once at the end; the success branch
        // returns before that point.
        val error: String
        if (nodeId.isNullOrBlank()) {
            MagicLog.e("getNodeAttrById  api 必须设置 nodeId！")
            error = "nodeId 为空"
        } else {
            val viewBinder = protocol.findNode(nodeId)
            val widget = viewBinder?.widget
            if (widget == null) {
                error = "找不到对应节点!"
            } else {
                val attrs = data?.optJSONArray("attrs")
                // A missing or empty attrs array is treated as an error.
                if (attrs == null || attrs.length() <= 0) {
                    error = "attrs 属性列表为空"
                } else {
                    val data = JSONObject()
                    for (index in 0 until attrs.length()) {
                        val key = attrs.optString(index) ?: ""
                        val attr = WidgetAttrHelper.getAttrWithWidget(widget, key)
                        // Blank names and names with no attribute are skipped. For example, attrs
                        // ["width", ""] yields only a width entry, and only if the widget has one.
                        if (!key.isNullOrBlank() && attr != null) {
                            data.put(key, attr)
                        }
                    }

                    // If no name matched, the reply is an error that includes the requested list.
                    if (data.length() <= 0) {
                        protocol.sendError(-1, "属性列表解析失败 " + attrs, null)
                    } else {
                        protocol.sendSuccess(data)
                    }

                    return
                }
            }
        }

        protocol.sendError(-1, error, null)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun release() {

    }

    companion object {
        const val NAME = "getNodeAttrById"
    }
}
