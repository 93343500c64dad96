package com.cytavel.imbundle

import io.rong.imlib.model.Message

/**
 * CMD消息监听器 - 专门处理CMD消息
 */
interface CmdMessageListener {
    /**
     * 当收到CMD消息时调用
     * @param message CMD消息内容
     */
    fun onCmdMessage(message: Message)
}
