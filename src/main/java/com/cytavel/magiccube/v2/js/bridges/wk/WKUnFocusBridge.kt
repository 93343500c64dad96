/*
 * Handles the "unFocus" bridge call by finding the node named by the "nodeId" string. It requires
 * that node's widget to be an EditTextWidget, then asks EditTextUtil to clear focus from its view
 * later. Each failure sends error code -1 with a message and stops, while success sends no reply.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

public class WKUnFocusBridge : ICardJSBridge {

    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            // Only the blank-nodeId case is also logged before the error is sent.
            e("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        if (node == null) {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.widget
        // A node whose widget is any other type is rejected in the same way as a missing node.
        val editTextWidget: EditTextWidget = widget as? EditTextWidget ?: run {
            proto.sendError(-1, "widget获取失败!", null)
            return
        }

        EditTextUtil.clearFocusLater(editTextWidget.view)
    }

    override fun onActivate() {
        // Do nothing
    }

    override fun reset() {
        // Do nothing
    }

    override fun onDeactivate() {
        // Do nothing
    }

    companion object {
        const val NAME: String = "unFocus"
    }
}
