/*
 * Builds view and exit events for the recharge result page, using ResultPageIds.RESULT_PAGE under
 * the dataScienceCharge business name.
 */
package com.hello.skrecharge.business.tracking

import com.hello.skrecharge.business.common.constants.AppConstants
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** SK充值结果页埋点构造器：单一职责，仅构造展示/退出事件实体。 */
object ResultPageTracker {

    /** 构造展示事件。 */
    fun buildPageView(): PageViewEvent {
        // Each call creates a new event, and nothing here sends it.
        return PageViewEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, ResultPageIds.RESULT_PAGE)
    }

    /** 构造退出事件。 */
    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, ResultPageIds.RESULT_PAGE)
    }
}
