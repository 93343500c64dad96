package com.cytavel.middle.securitycenter.net.result

/**
 * 行程自动分享设置：跨城（cross）与夜间市内（inner）各自的开关（1 开启）和时间段（HH:mm）。
 */
class AutoShareInfoResult(
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStartTime: String = "",
    var innerEndTime: String = "",
    var crossStatus: Int = 0,
    var innerStatus: Int = 0
)
