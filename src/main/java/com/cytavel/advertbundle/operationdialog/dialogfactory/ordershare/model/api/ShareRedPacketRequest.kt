/*
 * Describes the request for action "activity.redpacket.applyPacket", carrying an order id, a fixed
 * channel id, and city and ad codes read from LocationManager at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("activity.redpacket.applyPacket")
class ShareRedPacketRequest(var orderId:String?) : BaseRequestInfo() {
    val channelId = "4"
    val cityCode = LocationManager.getInstance().getCityCode()
    val adCode = LocationManager.getInstance().getAdCode()
}
