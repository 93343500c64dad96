/*
 * Request for the activity.dispatcher.distribute action. It sends an activity code and a param
 * string, with methodName always set to "register".
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("activity.dispatcher.distribute")
class ReceiveFallRedRacketRequest(
        var activityCode: String?,
        var param: String?
) : BaseRequestInfo() {
    val methodName = "register"
}
