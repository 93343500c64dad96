/*
 * Request that deletes a single message, identified by its optional msgId.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("msg.inner.del")
class DeleteMessageAction(val msgId:String?=null) : BaseRequestInfo()
