/*
 * Request for the activity.app.usageScene action, with the same fields as
 * FallRedPacketDialogActivityRequest except the activity code: department, optional visit and
 * scene, channel id "4", and the city and ad codes read at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("activity.app.usageScene")
class FallRedPacketDialogRequest(
        var department: String,
        var visit: String? = null,
        val scene: String? = null
) : BaseRequestInfo() {
    val channelId = "4"
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
}
