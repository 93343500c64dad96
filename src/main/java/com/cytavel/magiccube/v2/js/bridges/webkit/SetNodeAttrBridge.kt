/*
 * Handles "setNodeAttrById": reads nodeId and attrs from the host data, finds the node's widget,
 * and posts a task that applies each attr to that widget through WidgetAttrHelper. A validation
 * failure sends error -1 at once. Otherwise success is sent right after posting, before the
 * attributes are actually applied.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.log.MagicLog
import org.json.JSONObject

class SetNodeAttrBridge : BridgeLifecycle {

    companion object {
        const val API_NAME = "setNodeAttrById"
    }

    private fun setAttrs(proto: BridgeHost, attrs: JSONObject, widget: IWidget) {
        // Checked inside the posted task, so a session change between bind and run drops the whole
        // update.
        if (proto.isBlocked()) {
            // session 变更
            MagicLog.e("session 发生改变")
            return
        }
        val it = attrs.keys()
        while (it.hasNext()) {
            val key = it.next()
            // opt hands over the raw JSON value (string, number, nested object) without
            // conversion.
            val value = attrs.opt(key)
            WidgetAttrHelper.setAttrWitchWidget(widget, key, value)
        }
    }

    override fun onStart() {
        //nothing
    }

    override fun bind(proto: BridgeHost) {
        val data = proto.getData()
        val nodeId = data?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            MagicLog.e("setNodeAttrById  api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        val widget = node?.getWidget()
        if (widget == null) {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        val attrs = data?.optJSONObject("attrs")
        // An empty attrs object is an error, just like a missing one.
        if (attrs == null || attrs.length() <= 0) {
            proto.sendError(-1, "attrs 属性列表为空", null)
            return
        }
        proto.postRunnable {
            //提交属性修改
            setAttrs(proto, attrs, widget)
        }
        proto.sendSuccess(null)
    }

    override fun onStop() {
        //nothing
    }

    override fun release() {
        //nothing
    }
}
