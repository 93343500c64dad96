/*
 * Paged message-list request: callers set start and limit, and the city and ad codes are captured
 * from the location manager when the object is built.
 */
package com.cytavel.advertbundle.business.messagelist.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 消息列表请求
 */
@ActionValue("user.account.getMessageList")
class MineMessageRequest(var start: Int = 0,
                         var limit: Int = 0) : BaseRequestInfo() {
    val cityCode: String = LocationManager.getInstance().getCityCode()
    val adCode: String = LocationManager.getInstance().getAdCode()
}
