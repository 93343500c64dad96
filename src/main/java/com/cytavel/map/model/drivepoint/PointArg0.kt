/*
 * Holds the two ends of a route in one mutable data class: several origin points but a single
 * destination, with POI entry and exit points, ids and type strings for each end.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * Every property has a default, so an empty instance can be filled field by field; origin starts
 * as an empty list, never null.
 */
data class PointArg0(
    var origin: ArrayList<HLLatLonPoint> = arrayListOf(),
    var destination: HLLatLonPoint? = null,
    var destPoiEntryPoint: HLLatLonPoint? = null,
    var destPoiExitPoint: HLLatLonPoint? = null,
    var destinationId: String? = null,
    var destPointType: String? = null,
    var destinationType: String? = null,
    var originType: String? = null,
    var originPointType: String? = null,
    var originPoiEntryPoint: HLLatLonPoint? = null,
    var originPoiExitPoint: HLLatLonPoint? = null,
    var destParentId: String? = null,
    var destNavPoiId: String? = null,
    var originParentId: String? = null,
    var originNavPoiId: String? = null,
    var originId: String? = null,
    var abType:String? = null,
)
