/*
 * Holds a dialog's title, content, layout hint and buttons parsed from a JS object, plus a
 * listener that parse leaves null. Parsing turns a null or undefined object into empty defaults,
 * so callers always get a non-null DialogDesc.
 */
package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

class DialogDesc {
    var title: String = ""
    var content: String = ""
    var btnOrientation: String = ""
    /**
     * Both stay null until parse, which sets showClose to false and contentGravityCenter to true
     * when their keys are absent.
     */
    var showClose: Boolean? = null
    var contentGravityCenter: Boolean? = null
    var buttons: List<Button2>? = null
    var listener: ButtonClickListener? = null

    companion object DialogDescParser {
        fun parse(jsObject: JsObjectApi): DialogDesc {
            val dialogDesc = DialogDesc()
            if (jsObject.isNull() || jsObject.isUndefined()) {
                return dialogDesc
            }
            dialogDesc.apply {
                title = jsObject.getString("title") ?: ""
                content = jsObject.getString("content") ?: ""
                btnOrientation = jsObject.getString("btnOrientation") ?: ""
                showClose = jsObject.getBoolean("showClose") ?: false
                contentGravityCenter = jsObject.getBoolean("contentGravityCenter") ?: true
                val arr = jsObject.getArray("buttons")
                // buttons stays null when the array is missing, null or undefined; an empty array
                // yields an empty list.
                if (arr != null && !arr.isNull() && !arr.isUndefined()) {
                    val list = mutableListOf<Button2>()
                    for(index in 0 until arr.length()) {
                        // Null entries are skipped, so an index passed to onButtonClick counts
                        // only parsed buttons, e.g. [a, null, b] gives b index 1.
                        arr.getObject(index)?.let { btn -> list.add(Button2.ButtonParser.parse(btn)) }
                    }
                    buttons = list
                }
            }
            return dialogDesc
        }
    }

    open class Button2 {
        var text: String = ""
        var type: String = ""
        companion object ButtonParser{
            fun parse(jsObject: JsObjectApi): Button2 {
                val button = Button2()
                if (jsObject.isNull() || jsObject.isUndefined()) {
                    return button
                }
                button.apply {
                    text = jsObject.getString("text") ?: ""
                    type = jsObject.getString("type") ?: ""
                }
                return button
            }
        }
    }

    interface ButtonClickListener {
        fun onButtonClick(index: Int, button: Button2)
    }
}
