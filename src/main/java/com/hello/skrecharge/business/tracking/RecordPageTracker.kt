/*
 * Builds view and exit events for the record page, using RecordPageIds.RECORD_PAGE under the
 * dataScienceCharge business name.
 */
package com.hello.skrecharge.business.tracking

import com.hello.skrecharge.business.common.constants.AppConstants
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * SK 充值业务线 · 记录页埋点事件构造器
 *
 * 仅构造页面展示/退出两类埋点事件。
 */
object RecordPageTracker {

    /**
     * Each call returns a new event, and the view and exit events share the same page ID so they
     * pair up.
     */
    fun buildPageView(): PageViewEvent {
        return PageViewEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            RecordPageIds.RECORD_PAGE
        )
    }

    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(
            AppConstants.DATA_SCIENCE_CHARGE_NAME,
            RecordPageIds.RECORD_PAGE
        )
    }
}
