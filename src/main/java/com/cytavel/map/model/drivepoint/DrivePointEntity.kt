package com.cytavel.map.model.drivepoint

/**
 * 网关接口返回的相关信息类
 * @param status 请求状态
 * @param infoCode 接口返回码
 * @param info 接口请求信息
 * @param count 接口返回数量
 * @param data 接口返回的data对象
 */
data class DrivePointEntity(
    var status: Int? = null,
    var infoCode: Int? = null,
    var info: String? = null,
    var count: Int? = null,
    var data: DrivePointData? = null,
    var impl:String? = null
)
