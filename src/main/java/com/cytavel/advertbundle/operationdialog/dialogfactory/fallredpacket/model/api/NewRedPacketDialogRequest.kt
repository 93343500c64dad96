/*
 * Request for the moon.scene.launch action. It carries a department, an optional visit and scene,
 * channel id "4", and the city and ad codes read at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 *  月球落地页红包活动接口
 */
@ActionValue("moon.scene.launch")
class NewRedPacketDialogRequest(
    var department: String,
    var visit: String? = null,
    val scene: String? = null
) : BaseRequestInfo() {
    val channelId = "4"
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
    /**
     * Every instance sends the same param map, which holds only goodLuckVer set to "1".
     */
    val param: Map<String, Any> = mapOf("goodLuckVer" to "1")
}
