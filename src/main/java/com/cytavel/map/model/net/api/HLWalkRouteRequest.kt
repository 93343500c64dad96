/*
 * Request body for the hello.lbs.route.walk action, reusing the drive request's RouteArg1 for
 * arg1; method starts null, with WALK_ROUTE_METHOD as its companion value.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.walk")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLWalkRouteRequest : BaseRequestInfo() {
    companion object {
        const val WALK_ROUTE_METHOD = "walkingRouteByServer"
    }

    var method: String?=null
    var arg0: String?=null
    var arg1: RouteArg1?=null
}
