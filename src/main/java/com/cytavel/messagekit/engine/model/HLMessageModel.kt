/*
 * Serializable holder for one pushed message: its id, title and content, display style and
 * position, link, the pages it applies to, custom styling, avatar and extra string pairs.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageModel : Serializable {

    /**
     * 消息Id
     */
    var msgId: String? = null

    /**
     * 消息内容
     */
    var content: String? = null

    /**
     * 消息标题
     */
    var title: String? = null

    /**
     * toastPushType
     * 默认为pagePush
     */
    var toastPushType: String? = "pagePush"

    /**
     * 展示类型
     */
    var style: String? = null

    /**
     * 位置
     */
    var position: String? = null

    /**
     * 消息跳转链接
     */
    var linkTo: String? = null

    /**
     * 消息生效页面
     */
    var pages: List<String>? = null

    /**
     * 消息自定义样式
     */
    var pushStyle: HLMessagePushStyle? = null

    /**
     * 消息头像
     */
    var avatar: String? = null

    /**
     * 扩展字段
     */
    var through: Map<String, String>? = null
}
