/*
 * Holds the inputs for one walking route request: two nullable endpoints, key fields and a query
 * type.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLWalkRouteQuery {
    var fromPoint: HLLatLonPoint? = null
    var toPoint: HLLatLonPoint? = null
    var appKey = ""
    var secretKey = ""
    /**
     * Defaults to the GD constant; the companion defines only two choices.
     */
    var routeQueryType =  WALK_ROUTE_QUERY_TYPE_GD

    companion object {
        const val WALK_ROUTE_QUERY_TYPE_GD = "walk_route_query_type_gd"
        const val WALK_ROUTE_QUERY_TYPE_HELLO = "walk_route_query_type_hello"
    }
}
