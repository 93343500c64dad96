/*
 * Withdraw detail request with optional cityCode and adCode, both null until a caller assigns
 * them.
 */
package com.cytavel.userbundle.business.redpacket.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.award.withdrawDetail")
class RedPacketWithdrawDetailRequest : BaseRequestInfo(){
    var cityCode:String?=null

    var adCode :String?=null
}
