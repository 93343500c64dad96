/*
 * Request body carrying one optional phone number, tagged with its action value.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.invite.sendSmsForInvite")
class SendSmsForInviteAction(

    val phone: String? = null
) : BaseRequestInfo()
