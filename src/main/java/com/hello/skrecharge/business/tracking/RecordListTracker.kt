/*
 * Builds view and exit events for the record page, using RecordListIds.RECORD_PAGE under the
 * dataScienceCharge business name.
 */
package com.hello.skrecharge.business.tracking

import com.hello.skrecharge.business.common.constants.AppConstants
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * SK 充值业务线 · 记录页埋点事件构造器
 *
 * 职责单一化：只负责构造展示/退出事件实体。
 */
object RecordListTracker {

    /**
     * RECORD_PAGE has the same value as RecordPageIds.RECORD_PAGE, so these events cannot be told
     * apart from RecordPageTracker's.
     */
    fun buildPageView(): PageViewEvent {
        return PageViewEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, RecordListIds.RECORD_PAGE)
    }

    fun buildPageViewOut(): PageViewOutEvent {
        return PageViewOutEvent(AppConstants.DATA_SCIENCE_CHARGE_NAME, RecordListIds.RECORD_PAGE)
    }
}
