package com.hello.skrecharge.business.tracking

/**
 * SK 充值业务线 · 首页埋点 ID 常量
 *
 * 统一声明首页相关的容器、模块 ID，避免在功能代码中硬编码字符串。
 */
object HomePageIds {

    /** 首页容器 ID，用于页面曝光、退出以及模块曝光事件 */
    const val HOME_PAGE = "dataScienceCharge_hzk_home"

    /** 首页模块 ID，用于模块级曝光事件 */
    const val HOME_MODULE = "dataScienceCharge_hzk_home_legoModule"

    /** 首页模块内容 ID，用于模块级曝光事件 */
    const val HOME_MODULE_CONTENT = "dataScienceCharge_hzk_home_legoModule_content"
}
