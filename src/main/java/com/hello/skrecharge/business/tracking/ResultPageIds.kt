package com.hello.skrecharge.business.tracking

/** SK充值结果页埋点ID集中管理。 */
object ResultPageIds {

    /** 结果页容器ID */
    const val RESULT_PAGE = "dataScienceCharge_hzk_result"
}
