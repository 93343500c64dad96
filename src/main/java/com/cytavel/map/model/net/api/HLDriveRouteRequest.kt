/*
 * Request body for the shared drive action, whose method starts null and is set to
 * DRIVE_ROUTE_METHOD by the caller, since the action alone does not identify it.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriveRouteRequest : BaseRequestInfo() {
    companion object {
        const val DRIVE_ROUTE_METHOD = "driveRouteByServer"
    }

    var method: String?=null
    var arg0: String?=null
    var arg1: RouteArg1?=null
}
