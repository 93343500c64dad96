package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 点位智能吸附反参实体类
 * @param drivePointQuery 点位智能吸附入参类
 * @param errorInfo 错误码信息
 * @param drivePointOrigin 起点视角的点 逆地理合并后结果
 * @param drivePointDest 终点视角的点 逆地理合并后结果
 */
class HLDrivePointResult {
    var drivePointQuery: HLDrivePointQuery? = null
    /**
     * Unlike the point lists below, this starts null, so check it before use.
     */
    var errorInfo: HLLBSErrorInfo? = null
    var drivePointOrigin : MutableList<HLLatLonPoint> = arrayListOf()
    var drivePointDest : MutableList<HLLatLonPoint> = arrayListOf()
}
