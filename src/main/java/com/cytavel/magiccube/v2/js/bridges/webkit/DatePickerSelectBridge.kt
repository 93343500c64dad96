/*
 * Answers a script's query for the date picked in a date picker node. It resolves nodeId to a view
 * binder, checks that the binder's widget is a DatePickerWidget, and sends the selection back as a
 * JSON object.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.log.MagicLog
import org.json.JSONObject

class DatePickerSelectBridge : BridgeLifecycle {

    override fun bind(protocol: BridgeHost) {
        val nodeId = protocol.getString("nodeId")
        // Each failure path sends code -1 with its own message and returns, so each call gets
        // exactly one reply.
        if (nodeId.isNullOrBlank()) {
            MagicLog.e("getDatePickerSelectOption() api 必须设置 nodeId！")
            protocol.sendError(-1, "nodeId 为空", null)
            return
        }

        val viewBinder = protocol.findNode(nodeId)
        if (viewBinder == null) {
            protocol.sendError(-1, "找不到对应节点!", null)
            return
        }

        val widget = viewBinder.widget as? DatePickerWidget ?: kotlin.run {
            protocol.sendError(-1, "widget获取失败!", null)
            return
        }
        val currentDate = widget.currentSelectDate
        val data = JSONObject()
        // The reply holds the date's time value, or 0 when nothing is selected.
        data.put("date", currentDate?.time ?: 0L)
        protocol.sendSuccess(data)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun release() {

    }

    companion object {
        const val NAME = "getDatePickerSelectOption"
    }
}
