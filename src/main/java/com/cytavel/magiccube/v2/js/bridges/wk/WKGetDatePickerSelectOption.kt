/*
 * Reads the selected date of a DatePickerWidget found by nodeId and replies with a JSON object
 * holding one "date" field. A blank id, a missing node or a widget of another type each reply with
 * error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

class WKGetDatePickerSelectOption : ICardJSBridge {

    override fun onStart() {

    }

    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        if (node == null) {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.getWidget() as? DatePickerWidget
        if (widget == null) {
            proto.sendError(-1, "widget获取失败!", null)
            return
        }
        val date = widget.getCurrentSelectDate()
        val result = JSONObject()
        // The value is the date's time field, or 0 when no date is selected. For example, no
        // selection replies {"date":0}.
        result.put("date", date?.time ?: 0L)
        proto.sendSuccess(result)
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }

    companion object {
        const val NAME = "getDatePickerSelectOption"
    }

}
