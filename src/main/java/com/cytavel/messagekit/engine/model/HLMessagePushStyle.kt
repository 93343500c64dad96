/*
 * Optional text styling for a message's title and its content, each given as color, font size and
 * position strings; it is held in HLMessageModel.pushStyle.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessagePushStyle : Serializable {
    // 标题的字体颜色
    var titleColor: String? = null
    // 标题的字体大小
    var titleFontSize: String? = null
    // 标题需要摆放的位置
    var titlePosition: String? = null
    // 内容的字体颜色
    var contentColor: String? = null
    // 内容的字体大小
    var contentFontSize: String? = null
    // 内容需要摆放的位置
    var contentPosition: String? = null
}
