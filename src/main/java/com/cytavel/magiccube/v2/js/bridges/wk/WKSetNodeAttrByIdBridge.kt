/*
 * Handles the setNodeAttrById JS API. It looks up a node by the "nodeId" argument and writes each
 * entry of the "attrs" object onto that node's widget through WidgetAttrHelper. A blank id, a node
 * without a widget, or missing or empty attrs is answered with sendError code -1, and nothing is
 * applied. The lifecycle hooks do nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.ext.logError
import org.json.JSONObject

class WKSetNodeAttrByIdBridge : ICardJSBridge {

    companion object {
        const val apiName = "setNodeAttrById"
    }

    override fun onStart() {

    }

    override fun setNodeAttr(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        val nodeId = args?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            logError("setNodeAttrById  api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }

        val node = proto.findNode(nodeId)
        val widget = node?.widget
        if (widget == null) {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        val attrs = args?.optJSONObject("attrs")
        if (attrs != null && attrs.length() > 0) {
            // The attributes are written inside runOnCard, and applyAttrs checks the session again
            // there, so a card whose session has gone inactive does not receive them.
            proto.runOnCard {
                applyAttrs(proto, attrs, widget)
            }
            proto.sendSuccess(null)
        } else {
            proto.sendError(-1, "attrs 属性列表为空", null)
        }
    }

    private fun applyAttrs(proto: IJSBridgeProto, attrs: JSONObject, widget: IWidget) {
        if (proto.isSessionInactive()) {
            logError("session 发生改变")
            return
        }
        val attrsKeys = attrs.keys()
        while (attrsKeys.hasNext()) {
            val key = attrsKeys.next()
            val value = attrs.opt(key)
            WidgetAttrHelper.setAttrWitchWidget(widget, key, value)
        }
    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

}
