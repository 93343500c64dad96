package com.hello.skrecharge.business.tracking

/**
 * SK 充值业务线 · 记录页埋点 ID 常量
 *
 * 记录页单一职责：集中维护埋点相关常量，避免散落字符串。
 */
object RecordListIds {

    /** 记录页容器 ID，页面事件使用它 */
    const val RECORD_PAGE = "dataScienceCharge_hzk_record"
}
