package com.cytavel.atlas

/**
 * 首页启动各阶段的时间点（毫秒），由 PortalActivity 记录
 */
object AppTimings {
    @JvmField
    var createTime: Long = 0

    @JvmField
    var resumeTime: Long = 0

    @JvmField
    var resultStartTime: Long = 0

    @JvmField
    var resultEndTime: Long = 0
}
