/*
 * Returns a driving query together with its error info and a DrivePath list that starts empty.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.base.HLLBSErrorInfo

open class HLDriveRouteResult {
    var driveRouteQuery: HLDriveRouteQuery ?= null
    var errorInfo: HLLBSErrorInfo ?= null
    var drivePath: List<DrivePath> = listOf()
}
