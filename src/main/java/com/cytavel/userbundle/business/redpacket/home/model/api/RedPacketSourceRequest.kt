/*
 * Config lookup request. cityCode, adCode and configKey are all optional and stay null unless the
 * caller sets them.
 */
package com.cytavel.userbundle.business.redpacket.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("com.alphapay.conf.getCongfigByKey")
class RedPacketSourceRequest : BaseRequestInfo() {
    var cityCode:String?=null

    var adCode :String?=null

    var configKey:String?=null
}
