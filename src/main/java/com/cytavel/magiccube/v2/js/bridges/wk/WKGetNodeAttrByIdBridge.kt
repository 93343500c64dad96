/*
 * Looks up a node by nodeId and replies with the requested attributes, read through
 * WidgetAttrHelper. The nested when yields either null, after a success reply has already been
 * sent, or an error message. The final check sends that message with code -1, so each call gets
 * exactly one reply.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

/**
 * 通过id获取对应节点信息
 */
class WKGetNodeAttrByIdBridge : ICardJSBridge {

    override fun onStart() {

    }

    override fun handle(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        // A null args object leaves nodeId null, which takes the first branch.
        val nodeId = args?.optString("nodeId")
        val error = when {
            nodeId.isNullOrBlank() -> {
                val msg = "getNodeAttrById  api 必须设置 nodeId！"
                e(msg)
                "nodeId 为空"
            }
            else -> {
                val node = proto.findNode(nodeId)
                // A missing node and a node without a widget both give the same message.
                val widget = node?.getWidget()
                when {
                    widget == null -> {
                        "找不到对应节点!"
                    }
                    else -> {
                        val attrs = args?.optJSONArray("attrs")
                        val params = JSONObject()
                        when {
                            // A missing or empty attrs array falls to the empty-list error.
                            attrs != null && attrs.length() > 0 -> {
                                for (i in 0 until attrs.length()) {
                                    // Each name is resolved on its own, and blank names and null
                                    // values are skipped. For attrs ["width", "", "foo"] where
                                    // only width resolves, the reply is {"width": value}.
                                    val name = (attrs.optString(i) ?: "")
                                    val value = WidgetAttrHelper.getAttrWithWidget(widget, name)
                                    if (name.isNotBlank() && value != null) {
                                        params.put(name, value)
                                    }
                                }
                                when {
                                    // If no attribute resolved, the error message includes the raw
                                    // attrs array.
                                    params.length() > 0 -> {
                                        proto.sendSuccess(params)
                                        null
                                    }
                                    else -> {
                                        "属性列表解析失败 $attrs"
                                    }
                                }
                            }
                            else -> {
                                "attrs 属性列表为空"
                            }
                        }
                    }
                }
            }
        }
        if (error != null) {
            proto.sendError(-1, error, null)
        }
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }

    companion object {
        const val NAME = "getNodeAttrById"
    }

}
