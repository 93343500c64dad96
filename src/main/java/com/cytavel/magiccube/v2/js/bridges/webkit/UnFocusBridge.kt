/*
 * Handles the unFocus bridge call: bind reads nodeId, finds that node and clears focus from its
 * view after layout. Each failure is reported through sendError with code -1, and the other
 * lifecycle hooks do nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.ViewFocusHelper
import com.cytavel.magiccube.v2.log.MagicLog

class UnFocusBridge : BridgeLifecycle {

    companion object {
        const val UN_FOCUS = "unFocus"
    }

    override fun onStart() = Unit

    override fun bind(proto: BridgeHost) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            MagicLog.e("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId) ?: run {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        // Only an EditTextWidget is handled; any other widget, including null, is reported as an
        // error.
        when (val widget = node.getWidget()) {
            is EditTextWidget -> {
                ViewFocusHelper.clearFocusAfterLayout(widget.getView())
            }

            else -> {
                proto.sendError(-1, "widget获取失败!", null)
                return
            }
        }
    }

    override fun onStop() = Unit

    override fun release() = Unit
}
