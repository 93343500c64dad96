package com.cytavel.messagekit.engine.model

import java.io.Serializable

/**
 * Model of the "business/message" bridge calls; the same fields as the Bifrost call's params.
 */
class HLMessageHybridData : Serializable {
    /**
     * 当前页面的url
     */
    var pageUrl: String? = ""

    /**
     * 实际接受消息拉取的url
     */
    var url: String? = ""

    /**
     * 通道 0：tcp 1：HTTP 2：消息都接收
     */
    var channel: String? = "2"
}
