/*
 * Request for the activity.app.usageSceneByCode action. It carries a department, an optional
 * visit, an activity code and a scene, plus a fixed channel id of "4".
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 获取落地红包
 */
@ActionValue("activity.app.usageSceneByCode")
class FallRedPacketDialogActivityRequest(
    var department: String,
    var visit: String? = null,
    var activityCode: String? = null,
    val scene: String? = null
) : BaseRequestInfo() {
    val channelId = "4"
    /**
     * The city and ad codes are read from LocationManager once, when the request is constructed.
     */
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
}
