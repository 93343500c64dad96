package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 网关接口返回的data类
 * @param routeOriginOpt 起点视角
 * @param routeDestOpt 终点视角
 */
data class DrivePointData(
    var routeOriginOpt: ArrayList<HLLatLonPoint> = arrayListOf(),
    var routeDestOpt: ArrayList<HLLatLonPoint> = arrayListOf()
)
