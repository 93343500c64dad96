/*
 * Transfer-to-balance request, where amount is required at construction and carried as a String.
 */
package com.cytavel.userbundle.business.redpacket.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.award.toBalance")
class RedPacketToBalanceRequest(var amount:String) : BaseRequestInfo() {
}
