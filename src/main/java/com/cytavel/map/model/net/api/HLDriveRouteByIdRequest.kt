/*
 * Request body for the shared drive action; setting method to DRIVE_ROUTE_BYID_METHOD selects the
 * by-id call, and unknown JSON fields are skipped when read back.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteByIdArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriveRouteByIdRequest : BaseRequestInfo() {
    companion object {
        const val DRIVE_ROUTE_BYID_METHOD = "driveRouteById"
    }

    /**
     * Null by default, so nothing distinguishes this request until it is assigned.
     */
    var method: String?=null
    var arg0: String?=null
    var arg1: RouteByIdArg1?=null
}
