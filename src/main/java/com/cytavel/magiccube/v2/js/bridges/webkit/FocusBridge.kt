/*
 * Moves focus to an edit-text node named by the script's nodeId, after checking that the node
 * exists and holds an EditTextWidget.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.ViewFocusHelper
import com.cytavel.magiccube.v2.log.MagicLog

class FocusBridge : BridgeLifecycle {

    override fun bind(protocol: BridgeHost) {
        val nodeId = protocol.getString("nodeId")
        // A blank or missing nodeId, an unknown node and a widget that is not an edit text each
        // send code -1 and stop.
        if (nodeId.isNullOrBlank()) {
            MagicLog.e("WKFocusBridge  api 必须设置 nodeId！")
            protocol.sendError(-1, "nodeId 为空", null)
            return
        }

        val viewBinder = protocol.findNode(nodeId)
        if (viewBinder == null) {
            protocol.sendError(-1, "找不到对应节点!", null)
            return
        }

        val widget = viewBinder.widget as? EditTextWidget ?: kotlin.run {
            protocol.sendError(-1, "widget获取失败!", null)
            return
        }
        // Focus is requested through ViewFocusHelper's delayed path rather than at once.
        ViewFocusHelper.focusWithDelay(widget.view)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun release() {

    }

    companion object {
        const val NAME = "focus"
    }
}
