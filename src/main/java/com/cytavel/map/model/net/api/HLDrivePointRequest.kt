/*
 * Request body for the hello.lbs.route.drive action, which two other drive requests share, so the
 * method string is what picks the server call.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDrivePointRequest : BaseRequestInfo() {
    companion object {
        const val DRIVE_POINT_METHOD = "optRouteStartEnd"
    }
    /**
     * Starts empty, not DRIVE_POINT_METHOD, so the caller must set it.
     */
    var method: String?=""
    var arg0: String?=null
    var arg1: PointArg1?=null
}
