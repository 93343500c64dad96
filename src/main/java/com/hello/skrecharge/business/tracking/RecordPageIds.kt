package com.hello.skrecharge.business.tracking

/**
 * SK 充值业务线 · 记录页埋点 ID 常量
 *
 * 该对象专门收敛埋点常量，避免在功能代码中散落字符串。
 */
object RecordPageIds {

    /** 记录页容器 ID */
    const val RECORD_PAGE = "dataScienceCharge_hzk_record"
}
