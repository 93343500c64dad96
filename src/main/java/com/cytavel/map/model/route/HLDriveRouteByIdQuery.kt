/*
 * Collects the keys, query type and route id for a by-id drive route query.
 */
package com.cytavel.map.model.route

class HLDriveRouteByIdQuery {
    var appKey: String = ""

    var secretKey: String = ""

    /**
     * Defaults to the HELLO type; assign DRIVE_ROUTE_QUERY_TYPE_GD to choose the other.
     */
    var routeQueryType: String = DRIVE_ROUTE_QUERY_TYPE_HELLO

    var driveRouteId: String = ""

    /**
     * The two string values defined for routeQueryType.
     */
    companion object {
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"

        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
    }

}
