/*
 * Declares the request for action value "user.deposit.receiveCard", carrying one integer
 * receiveCardType that defaults to 0.
 */
package com.cytavel.userbundle.scsshow.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.deposit.receiveCard")
class ReceiveCardAction(var receiveCardType: Int = 0) : BaseRequestInfo()
