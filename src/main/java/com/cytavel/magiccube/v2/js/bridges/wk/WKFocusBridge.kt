/*
 * Resolves the nodeId argument to a node holding an EditTextWidget and focuses that view after a
 * delay through EditTextUtil. Each failed lookup replies with error code -1 and stops.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

class WKFocusBridge : ICardJSBridge {

    override fun onStart() {

    }

    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("WKFocusBridge  api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        if (node == null) {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        // A node whose widget is not an EditTextWidget gets the same error as a node with no
        // widget.
        val widget = node.getWidget() as? EditTextWidget
        if (widget == null) {
            proto.sendError(-1, "widget获取失败!", null)
            return
        }
        EditTextUtil.focusWithDelay(widget.getView())
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }

    companion object {
        const val NAME = "focus"
    }

}
