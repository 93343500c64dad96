/*
 * Request with no fields of its own, tagged with the user.award.info action.
 */
package com.cytavel.userbundle.business.redpacket.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.award.info")
class RedPacketRequest : BaseRequestInfo() {
}
