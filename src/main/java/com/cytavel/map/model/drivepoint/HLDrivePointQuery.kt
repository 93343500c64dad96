package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 点位智能吸附类
 * @param appKey 后台分发的key
 * @param secretKey 密钥
 * @param origin 起始点经纬度
 * @param destination 终点经纬度
 * @param originType 起点poi对应的类型
 * @param originId 起点poi的id
 * @param destinationType 终点poi对应的类型
 * @param destinationId 终点poi的id
 * @param originParentId 起点父poi的id 父子poi场景导航时用
 * @param destParentId 终点父poi的id 父子poi场景导航时用
 * @param originNavPoiId 起点导航poi的id 父子poi场景导航时用
 * @param destNavPoiId 终点导航poi的id 父子poi场景导航时用
 * @param abType 0：不开启反推 1：开启反推
 * @param originPoiEntryPoint 起点poi的入口点坐标
 * @param destPoiEntryPoint 终点poi的入口点坐标
 * @param originPoiExitPoint 起点poi的出口点坐标
 * @param destPoiExitPoint 终点poi的出口点坐标
 * @param originPointType 起点poi点位类型，0=出入口，1=持单点
 * @param destPointType 终点poi点位类型，0=出入口，1=持单点
 */
class HLDrivePointQuery {
    var appKey: String =""
    var secretKey: String =""
    /**
     * Origin is a list of points, while destination is one nullable point.
     */
    var origin : ArrayList<HLLatLonPoint> = arrayListOf()
    var destination : HLLatLonPoint? = null
    var originType: String? = null
    var destinationType: String? = null
    var originId: String? = null
    var destinationId: String? = null
    /**
     * These parent and nav POI ids are only for parent-child POI navigation.
     */
    var originParentId: String? = null
    var destParentId: String? = null
    var originNavPoiId: String? = null
    var destNavPoiId: String? = null
    /**
     * Held as a string, so pass "0" or "1", not a number.
     */
    var abType: String? = null
    var originPoiEntryPoint: HLLatLonPoint? = null
    var destPoiEntryPoint: HLLatLonPoint? = null
    var originPoiExitPoint: HLLatLonPoint? = null
    var destPoiExitPoint: HLLatLonPoint? = null
    /**
     * Also a string code, "0" or "1" as listed above.
     */
    var originPointType: String? = null
    var destPointType: String? = null
}
