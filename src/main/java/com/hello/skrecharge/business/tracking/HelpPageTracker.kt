package com.hello.skrecharge.business.tracking

import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.hello.skrecharge.business.common.constants.AppConstants

/** SK充值帮助页埋点构造器：仅构造展示/退出事件实体。 */
object HelpPageTracker {

    /** 帮助页容器ID */
    const val HELP_PAGE = "dataScienceCharge_hzk_help"

    fun buildPageView(): PageViewEvent {
        return PageViewEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, HELP_PAGE)
    }

    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, HELP_PAGE)
    }
}
