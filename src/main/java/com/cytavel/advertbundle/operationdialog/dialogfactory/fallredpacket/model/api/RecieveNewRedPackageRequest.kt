/*
 * Request for the moon.scene.award action. Unlike NewRedPacketDialogRequest, it requires activity
 * code, department, event code and scene, and it fills in channel id "4", the city and ad codes,
 * and the goodLuckVer param itself.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 *  领取月球落地页
 */
@ActionValue("moon.scene.award")
class RecieveNewRedPackageRequest(
    val activityCode: String,
    var department: String,
    var eventCode: String,
    val scene: String
) : BaseRequestInfo() {
    val channelId = "4"
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
    val param: Map<String, Any> = mapOf("goodLuckVer" to "1")
}
