/*
 * Builds an alert description from a JS-side object: title, content, button orientation, the close
 * and centring flags, and a list of button descriptions. The outer fromJsObject reads the plain
 * fields, then walks the buttons array and builds each entry with ButtonDescriptor.fromJsObject. A
 * null or undefined source at either level returns a descriptor with only its initial values.
 * fromJsObject never sets listener.
 */
package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi

/**
 * 弹窗描述符：对应不同类型的弹窗
 */
class AlertDescriptor {
    var title: String = ""
    var content: String = ""
    var btnOrientation: String = ""
    /**
     * Stays null when the buttons array is absent, null or undefined; an empty JS array gives an
     * empty list instead.
     */
    var buttons: List<ButtonDescriptor>? = null
    /**
     * Null only when the source object was null or undefined; a parsed object without showClose
     * gives false.
     */
    var showClose: Boolean? = null
    var contentGravityCenter: Boolean? = null
    var listener: IOnButtonClickListener? = null

    open class ButtonDescriptor {
        var text: String = ""
        var type: String = ""

        companion object {
            fun fromJsObject(jsObject: JsObjectApi): ButtonDescriptor {
                val value = ButtonDescriptor()
                if (jsObject.isNull()) {
                    return value
                }
                if (jsObject.isUndefined()) {
                    return value
                }
                value.text = jsObject.getString("text") ?: ""
                value.type = jsObject.getString("type") ?: ""
                return value
            }
        }
    }

    companion object {
        fun fromJsObject(jsObject: JsObjectApi): AlertDescriptor {
            val value = AlertDescriptor()
            if (jsObject.isNull()) {
                return value
            }
            if (jsObject.isUndefined()) {
                return value
            }
            value.title = jsObject.getString("title") ?: ""
            value.content = jsObject.getString("content") ?: ""
            value.btnOrientation = jsObject.getString("btnOrientation") ?: ""
            value.showClose = jsObject.getBoolean("showClose") ?: false
            // A missing contentGravityCenter counts as true, unlike showClose, which falls back to
            // false.
            value.contentGravityCenter = jsObject.getBoolean("contentGravityCenter") ?: true

            val buttonsJsArray = jsObject.getArray("buttons")
            if (buttonsJsArray == null || buttonsJsArray.isNull()) {
                return value
            }
            if (buttonsJsArray.isUndefined()) {
                return value
            }
            val buttons = ArrayList<ButtonDescriptor>()
            val length = buttonsJsArray.length()
            for (i in 0 until length) {
                // Entries for which getObject returns null are skipped, so list positions can
                // shift. For [obj, null, obj] the list has two buttons, and the second comes from
                // JS index 2.
                val button = buttonsJsArray.getObject(i) ?: continue
                buttons.add(ButtonDescriptor.fromJsObject(button))
            }
            value.buttons = buttons
            return value
        }
    }

    interface IOnButtonClickListener {
        fun onButtonClick(index: Int, button: ButtonDescriptor)
    }
}
