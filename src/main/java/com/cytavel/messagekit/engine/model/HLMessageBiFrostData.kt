/*
 * Request envelope that doAction deserializes: method names the action to perform, and param
 * carries its arguments.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HLMessageBiFrostData : Serializable {

    /**
     * A null param makes doAction reject the request with code -1.
     */
    var param: HLMessageBiFrostParams? = null

    /**
     * 方法
     * msg_receiveMessage：入队显示消息
     * msg_unregisterReceiver：取消消息回调
     */
    var method: String? = ""
}
