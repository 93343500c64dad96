package com.cytavel.messagekit.engine.model

import java.io.Serializable

/**
 * What a message push carries (the body of the TCP notification): the messages, each naming the
 * pages it is for.
 */
class HLMessageData : Serializable {

    /**
     * 消息列表
     */
    var messages: List<HLMessageModel>? = null
}
