package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Set by ImManager.connect as the IM client's receive listener. A command message goes to the CMD
 * listener only; any other message is stored in im_message as unread for the saved IM user and
 * handed to every ImMessageListener, and the last one of a batch (left 0) is followed by onSync.
 */
class ImMessageReceiver : RongIMClient.OnReceiveMessageListener {

    override fun onReceived(message: Message, left: Int): Boolean {
        if (message.objectName == CMD_MESSAGE) {
            ImManager.getCmdMessageListener()?.onCmdMessage(message)
            return true
        }
        val myUserGuid = ImManager.getUserId()
        val imMessage = ImMessage().apply {
            this.myUserGuid = myUserGuid
            msgId = message.uId
            data = message.content?.encode()?.let { String(it, Charsets.UTF_8) }
            fromUserGuid = message.senderUserId
            toUserGuid = myUserGuid
            ts = message.sentTime
        }
        ImManager.ensureDatabaseInit()
        imMessage.save()
        val listeners = ImManager.getListeners()
        listeners.forEach { it.onMessageReceived(imMessage) }
        if (left == 0) {
            listeners.forEach { it.onSync() }
        }
        return true
    }

    companion object {
        const val CMD_MESSAGE = "RC:CmdMsg"
    }
}
