/*
 * Request for a page of messages bounded by first and last message ids and a direction.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("use.msg.tab.getMessageList")
class ReadMessageAction(
    val firstMsgId: String? = null,
    val lastMsgId: String? = null,
    val direction: String? = null
) : BaseRequestInfo() {
    /**
     * Read from the account once, when the request object is built.
     */
    val userGuid = AccountManager.getInstance().getUserInfo().getGuid()
}
