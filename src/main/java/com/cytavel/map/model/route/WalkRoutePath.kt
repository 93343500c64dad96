package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 一条步行路线 实体类
 *
 */
data class WalkRoutePath(
    /**
     * 路线的距离。
     */
    var distance: Float = 0f,

    /**
     * 预估的通行时间。
     */
    var duration: Long = 0,

    /**
     * 当前的路径规划策略。
     */
    var strategy: String = "",

    /**
     * 此方案路径经纬度信息。
     */
    var polylines: ArrayList<HLLatLonPoint> = arrayListOf(),

    /**
     * 分路段规划的行程信息
     */
    var steps: ArrayList<HLWalkStep> = arrayListOf()

)
